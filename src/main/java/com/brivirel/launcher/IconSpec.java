/*
 * An immutable value object that carries one int density, fixed at construction.
 */
package com.brivirel.launcher;

/**
 * The density that resource icons are loaded at.
 */
public final class IconSpec {

    public final int density;

    public IconSpec(int density) {
        this.density = density;
    }
}
