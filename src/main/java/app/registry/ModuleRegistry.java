/*
 * Holds a module loader and a map named cache, which starts empty.
 */
package app.registry;

import android.content.Context;

import modules.ModuleLoader;

import java.util.HashMap;

public final class ModuleRegistry {
    public final HashMap cache = new HashMap();
    public final ModuleLoader loader;

    public ModuleRegistry(Context context, ModuleLoader loader) {
        this.loader = loader;
    }
}
