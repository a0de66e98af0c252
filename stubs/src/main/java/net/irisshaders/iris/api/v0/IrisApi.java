/*
 * Stand-in for the Iris shaders API: whether a shader pack is in use, switched by the game
 * stand-in's "shaders on|off" line.
 */
package net.irisshaders.iris.api.v0;

/** The Iris API. */
public final class IrisApi {

    private static final IrisApi INSTANCE = new IrisApi();

    private volatile boolean shaderPackInUse;

    private IrisApi() {
    }

    /** @return the API */
    public static IrisApi getInstance() {
        return INSTANCE;
    }

    /** @return whether a shader pack is on */
    public boolean isShaderPackInUse() {
        return shaderPackInUse;
    }

    /** @param inUse whether a shader pack is on */
    public void setShaderPackInUse(final boolean inUse) {
        shaderPackInUse = inUse;
    }
}
