// Stand-in for Forge's mod launcher (not Forge's): boots the real Mixin library, adds the mixin configs
// that the class path's manifests (MixinConfigs) and the --mixin.config arguments name, then runs a
// main class, the example by default, inside a class loader that hands every class to Mixin.
//
// Usage: Launcher [--mixin.config NAME]... [MAIN_CLASS [ARGS...]]
package standin.launcher;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.jar.Manifest;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment.Phase;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;
import org.spongepowered.asm.util.IConsumer;

public final class Launcher {

    static final TransformingClassLoader LOADER = new TransformingClassLoader(Launcher.class.getClassLoader());

    /** Mixin's phase setter, handed to the service when Mixin starts. */
    static IConsumer<Phase> phaseSetter;

    public static void main(String[] args) throws Exception {
        MixinBootstrap.init();
        LOADER.transformer = ((StandInMixinService) MixinService.getService()).createTransformer();

        for (URL url : Collections.list(LOADER.getResources("META-INF/MANIFEST.MF"))) {
            try (InputStream in = url.openStream()) {
                String configs = new Manifest(in).getMainAttributes().getValue("MixinConfigs");
                if (configs != null) {
                    Mixins.addConfigurations(configs.split(",\\s*"));
                }
            }
        }
        List<String> rest = new ArrayList<>(List.of(args));
        while (rest.size() > 1 && rest.get(0).equals("--mixin.config")) {
            rest.remove(0);
            Mixins.addConfiguration(rest.remove(0));
        }
        phaseSetter.accept(Phase.DEFAULT);

        String mainClass = rest.isEmpty() ? "chrono.example.Example" : rest.remove(0);
        Class.forName(mainClass, true, LOADER).getMethod("main", String[].class).invoke(null, (Object) rest.toArray(new String[0]));
    }
}

/**
 * A child-first class loader that passes every class it defines through Mixin's transformer. Java,
 * Mixin, ASM, Guava and the launcher come from the parent.
 */
final class TransformingClassLoader extends ClassLoader {

    private static final List<String> PARENT_FIRST = List.of("java.", "javax.", "jdk.", "sun.", "com.sun.",
            "org.spongepowered.", "org.objectweb.asm.", "com.google.", "standin.launcher.");

    IMixinTransformer transformer;

    TransformingClassLoader(ClassLoader parent) {
        super(parent);
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (PARENT_FIRST.stream().anyMatch(name::startsWith)) {
            return super.loadClass(name, resolve);
        }
        synchronized (getClassLoadingLock(name)) {
            Class<?> loaded = findLoadedClass(name);
            return loaded != null ? loaded : findClass(name);
        }
    }

    /** Mixin's synthetic classes have no bytes of their own: the transformer makes them from null. */
    @Override
    protected Class<?> findClass(String name) throws ClassNotFoundException {
        byte[] bytes;
        try {
            bytes = transformer.transformClassBytes(name, name, bytes(name));
        } catch (IOException e) {
            throw new ClassNotFoundException(name, e);
        }
        if (bytes == null) {
            throw new ClassNotFoundException(name);
        }
        return defineClass(name, bytes, 0, bytes.length);
    }

    /** The class file's bytes as the class path holds them, or null; the name may use . or /. */
    byte[] bytes(String name) throws IOException {
        try (InputStream in = getResourceAsStream(name.replace('.', '/') + ".class")) {
            return in == null ? null : in.readAllBytes();
        }
    }
}
