// Stand-in for FML's EnumProxy: the constructor arguments of a constant an enum extension adds.
package net.neoforged.fml.common.asm.enumextension;

import java.util.Arrays;
import java.util.List;

public final class EnumProxy<E> {
    private final List<Object> parameters;

    public EnumProxy(Class<E> enumClass, Object... parameters) {
        this.parameters = Arrays.asList(parameters);
    }

    public List<Object> getParameters() {
        return parameters;
    }
}
