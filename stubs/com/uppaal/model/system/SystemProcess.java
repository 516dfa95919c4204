// Stand-in for the model library's process of a compiled system: one instance of a template.
package com.uppaal.model.system;

import com.uppaal.model.core2.Template;

public final class SystemProcess {
    private final int index;
    private final String name;
    private final Template template;

    public SystemProcess(int index, String name, Template template) {
        this.index = index;
        this.name = name;
        this.template = template;
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    public Template getTemplate() {
        return template;
    }
}
