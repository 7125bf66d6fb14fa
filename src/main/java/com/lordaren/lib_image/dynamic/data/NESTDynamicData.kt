package com.lordaren.lib_image.dynamic.data

/**
 * One dynamic filter as its asset folder holds it: the shader pair, the maps for the samplers
 * (sampler name to file name) and the uniform that takes the intensity.
 */
data class NESTDynamicData(
    @JvmField val directory: String,
    @JvmField val textures: Map<String, String>,
    @JvmField val intensityKey: String = "intensity",
    @JvmField val vertexShader: String = "vertex.glsl",
    @JvmField val fragmentShader: String = "fragment.glsl",
)
