// Stand-in for Minecraft's TooltipDisplay: which components the tooltip hides.
package net.minecraft.world.item.component;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.core.component.DataComponentType;

public record TooltipDisplay(boolean hideTooltip, Set<DataComponentType<?>> hiddenComponents) {
    public static final TooltipDisplay DEFAULT = new TooltipDisplay(false, Set.of());

    public TooltipDisplay withHidden(DataComponentType<?> type, boolean hidden) {
        Set<DataComponentType<?>> hiddenComponents = new LinkedHashSet<>(this.hiddenComponents);
        if (hidden) {
            hiddenComponents.add(type);
        } else {
            hiddenComponents.remove(type);
        }
        return new TooltipDisplay(hideTooltip, Set.copyOf(hiddenComponents));
    }
}
