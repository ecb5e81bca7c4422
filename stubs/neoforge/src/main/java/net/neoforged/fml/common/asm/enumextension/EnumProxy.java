// Stand-in for FML's EnumProxy: the constructor arguments of a constant that an enum extension adds.
package net.neoforged.fml.common.asm.enumextension;

import java.util.Arrays;
import java.util.List;

public final class EnumProxy<E> {
    private final Class<E> enumClass;
    private final List<Object> parameters;

    public EnumProxy(Class<E> enumClass, Object... parameters) {
        this.enumClass = enumClass;
        this.parameters = Arrays.asList(parameters);
    }

    public Class<E> getEnumClass() {
        return enumClass;
    }

    public List<Object> getParameters() {
        return parameters;
    }
}
