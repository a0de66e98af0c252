/*
 * Stand-in for Fabric Loader's Mixin service: tells the real Mixin library where classes and their
 * bytes come from (the Knot class loader and the class path), keeps the transformer factory Mixin
 * offers, and routes Mixin's log through SLF4J. Found by Mixin through META-INF/services.
 */
package net.fabricmc.loader.impl.launch.knot;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collection;
import java.util.Collections;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.platform.container.ContainerHandleVirtual;
import org.spongepowered.asm.launch.platform.container.IContainerHandle;
import org.spongepowered.asm.logging.ILogger;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.transformer.IMixinTransformerFactory;
import org.spongepowered.asm.service.IClassBytecodeProvider;
import org.spongepowered.asm.service.IClassProvider;
import org.spongepowered.asm.service.IClassTracker;
import org.spongepowered.asm.service.IMixinAuditTrail;
import org.spongepowered.asm.service.IMixinInternal;
import org.spongepowered.asm.service.ITransformerProvider;
import org.spongepowered.asm.service.MixinServiceAbstract;

/** Mixin's view of the Knot launcher; also its class and bytecode provider. */
public final class MixinServiceKnot extends MixinServiceAbstract implements IClassProvider, IClassBytecodeProvider {

    /** The loader game classes are found through; set by KnotClient before Mixin starts. */
    static volatile KnotClassLoader loader;

    private static volatile IMixinTransformerFactory factory;

    /** Made by Mixin's ServiceLoader lookup. */
    public MixinServiceKnot() {
    }

    /** The transformer factory Mixin offered, or an error if it offered none yet. */
    static IMixinTransformerFactory transformerFactory() {
        if (factory == null) {
            throw new IllegalStateException("Mixin offered no transformer factory");
        }
        return factory;
    }

    /** {@inheritDoc} Keeps the transformer factory. */
    @Override
    public void offer(final IMixinInternal internal) {
        super.offer(internal);
        if (internal instanceof IMixinTransformerFactory) {
            factory = (IMixinTransformerFactory) internal;
        }
    }

    /** {@inheritDoc} */
    @Override
    public String getName() {
        return "Knot/Stand-in";
    }

    /** {@inheritDoc} */
    @Override
    public boolean isValid() {
        return true;
    }

    /** {@inheritDoc} */
    @Override
    public MixinEnvironment.Phase getInitialPhase() {
        return MixinEnvironment.Phase.PREINIT;
    }

    /** {@inheritDoc} */
    @Override
    public IClassProvider getClassProvider() {
        return this;
    }

    /** {@inheritDoc} */
    @Override
    public IClassBytecodeProvider getBytecodeProvider() {
        return this;
    }

    /** {@inheritDoc} None: Knot has no other transformers. */
    @Override
    public ITransformerProvider getTransformerProvider() {
        return null;
    }

    /** {@inheritDoc} None. */
    @Override
    public IClassTracker getClassTracker() {
        return null;
    }

    /** {@inheritDoc} None. */
    @Override
    public IMixinAuditTrail getAuditTrail() {
        return null;
    }

    /** {@inheritDoc} Only the agent that names the side. */
    @Override
    public Collection<String> getPlatformAgents() {
        return Collections.singletonList(KnotSideAgent.class.getName());
    }

    /** {@inheritDoc} */
    @Override
    public IContainerHandle getPrimaryContainer() {
        return new ContainerHandleVirtual(getName());
    }

    /** {@inheritDoc} Read from the class path. */
    @Override
    public InputStream getResourceAsStream(final String name) {
        return MixinServiceKnot.class.getClassLoader().getResourceAsStream(name);
    }

    /** {@inheritDoc} Mixin's messages go to SLF4J. */
    @Override
    protected ILogger createLogger(final String name) {
        return new KnotMixinLogger(name);
    }

    /** {@inheritDoc} None listed: the class path is the parent's. */
    @Override
    @Deprecated
    public URL[] getClassPath() {
        return new URL[0];
    }

    /** {@inheritDoc} Through the Knot loader. */
    @Override
    public Class<?> findClass(final String name) throws ClassNotFoundException {
        return findClass(name, false);
    }

    /** {@inheritDoc} Through the Knot loader. */
    @Override
    public Class<?> findClass(final String name, final boolean initialize) throws ClassNotFoundException {
        final ClassLoader knot = loader;
        return Class.forName(name, initialize, knot != null ? knot : MixinServiceKnot.class.getClassLoader());
    }

    /** {@inheritDoc} Through the launcher's own loader. */
    @Override
    public Class<?> findAgentClass(final String name, final boolean initialize) throws ClassNotFoundException {
        return Class.forName(name, initialize, MixinServiceKnot.class.getClassLoader());
    }

    /** {@inheritDoc} */
    @Override
    public ClassNode getClassNode(final String name) throws ClassNotFoundException, IOException {
        return getClassNode(name, true);
    }

    /** {@inheritDoc} */
    @Override
    public ClassNode getClassNode(final String name, final boolean runTransformers)
        throws ClassNotFoundException, IOException {
        return getClassNode(name, runTransformers, ClassReader.EXPAND_FRAMES);
    }

    /** {@inheritDoc} The untransformed bytes from the class path. */
    @Override
    public ClassNode getClassNode(final String name, final boolean runTransformers, final int readerFlags)
        throws ClassNotFoundException, IOException {
        final byte[] bytes = KnotClassLoader.classBytes(MixinServiceKnot.class.getClassLoader(), name.replace('/', '.'));
        if (bytes == null) {
            throw new ClassNotFoundException(name);
        }
        final ClassNode node = new ClassNode();
        new ClassReader(bytes).accept(node, readerFlags);
        return node;
    }
}
