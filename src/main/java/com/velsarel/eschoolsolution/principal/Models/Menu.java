package com.velsarel.eschoolsolution.principal.Models;

/**
 * One tile of the principal's menu: its label, icon url and the action (page) it opens.
 */
public class Menu {
    private final String name, icon, action;

    public Menu(String name, String icon, String action) {
        this.name = name;
        this.icon = icon;
        this.action = action;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getAction() {
        return action;
    }
}
