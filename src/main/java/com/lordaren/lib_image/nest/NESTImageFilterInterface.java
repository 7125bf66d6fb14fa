/*
 * Declares the JNI entry points for a family of native image filters, each reached through a long
 * handle that its Create call returns. A caller passes that handle to the filter's Setup*, Render
 * and Release calls. The shown BaseFilter subclasses follow the same sequence: create the filter,
 * push intensity and texture handles, render, then release it. Every texture argument is a long
 * handle, the same type that NESTImageObjectInterface uses for textures. No class here loads a
 * library. NestImageLoader is the shown class that calls System.loadLibrary, so it has to run
 * before any of these natives can resolve.
 */
package com.lordaren.lib_image.nest;

/**
 * The class holds no fields, so all state lives behind the handles the native side returns. The
 * int results of the setup and release calls are ignored by the shown filter classes, while the
 * render results are returned from renderNative.
 */
public class NESTImageFilterInterface {
    public static native long slightWhitenFilterCreate();
    public static native int slightWhitenFilterRelease(long nativeObject);
    /**
     * All per-filter Render calls share this trailing parameter list. The shown filter classes
     * pass 0 for both offsets and forward width, height, rotation, flipY and reversed unchanged
     * from BaseFilter's renderNative arguments.
     */
    public static native int slightWhitenFilterRender(long nativeObject, long textureId,
            int offsetX, int offsetY, int width, int height, int rotation, int flipY, int reversed) ;
    public static native int slightWhitenFilterSetupIntensity(long nativeObject, float intensity) ;
    /**
     * This call takes two texture handles, and setting intensity is a separate call.
     */
    public static native int slightWhitenFilterSetupTextures(long nativeObject, long srcBaseBlurTextureId, long skinMapTextureId) ;

    public static native long slightBeautyFilterCreate();
    public static native int slightBeautyFilterRelease(long nativeObject);
    public static native int slightBeautyFilterRender(long nativeObject, long textureId,
            int offsetX, int offsetY, int width, int height, int rotation, int flipY, int reversed) ;
    public static native int slightBeautyFilterSetupIntensity(long nativeObject, float intensity) ;
    /**
     * The slight beauty filter takes three texture handles in the order declared here.
     */
    public static native int slightBeautyFilterSetupTextures(long nativeObject,
            long srcSharpenTextureId, long blurTextureId, long skinMaskTextureId) ;

    public static native long brilliantWhitenFilterCreate();
    public static native int brilliantWhitenFilterRelease(long nativeObject);
    public static native int brilliantWhitenFilterRender(long nativeObject, long textureId,
            int offsetX, int offsetY, int width, int height, int rotation, int flipY, int reversed) ;
    /**
     * This call takes two floats. BrilliantWhitenFilter passes the BaseFilter intensity first and
     * its whitenLevel second, so a new whitenLevel has no effect until this call runs again.
     */
    public static native int brilliantWhitenFilterSetupIntensity(long nativeObject, float intensity,
            float whitenAlpha);
    /**
     * BrilliantWhitenFilter fills the first two slots with the two bitmaps it loads from assets
     * and the third slot with its single input texture.
     */
    public static native int brilliantWhitenFilterSetupTextures(long nativeObject,
            long srcBaseTextureId, long srcOptimizeTextureId, long curveTextureId) ;
    /**
     * BrilliantBeautyFilter drives this family. Its three textures arrive at half the source size,
     * in list order 0, 1 and 2.
     */
    public static native long brilliantBeautyFilterCreate();
    public static native int brilliantBeautyFilterRelease(long nativeObject);
    public static native int brilliantBeautyFilterRender(long nativeObject, long textureId,
            int offsetX, int offsetY, int width, int height, int rotation, int flipY, int reversed) ;
    public static native int brilliantBeautyFilterSetupIntensity(long nativeObject,
            float intensity) ;
    /**
     * Sharpen is set separately from intensity. BrilliantBeautyFilter.setupSharpen calls this
     * directly on its current handle instead of going through the intensity path.
     */
    public static native int brilliantBeautyFilterSetupSharpen(long nativeObject,
            float sharpen) ;
    public static native int brilliantBeautyFilterSetupTextures(long nativeObject,
            long srcSharpenTextureId, long highPassTextureId, long skinMaskTextureId) ;
    public static native long retainWhitenFilterCreate();
    public static native int retainWhitenFilterRelease(long nativeObject);
    public static native int retainWhitenFilterRender(long nativeObject, long textureId,
            int offsetX, int offsetY, int width, int height, final int rotation, int flipY,
            int reversed) ;
    public static native int retainWhitenFilterSetupIntensity(long nativeObject, float intensity);
    /**
     * The retain whiten filter takes a single texture handle for its setup.
     */
    public static native int retainWhitenFilterSetupTextures(long nativeObject, long skinTableTexId);

    /**
     * RetainBeautyFilter drives this family with three full-size textures, passed in list order.
     */
    public static native long retainBeautyFilterCreate();
    public static native int retainBeautyFilterRelease(long nativeObject);
    public static native int retainBeautyFilterRender(long nativeObject, long textureId,
            int offsetX, int offsetY, int width, int height, int rotation, int flipY, int reversed);
    public static native int retainBeautyFilterSetupIntensity(long nativeObject,
            float intensity) ;
    public static native int retainBeautyFilterSetupTextures(long nativeObject,
            long srcSharpenTextureId, long guideTextureId, long skinMaskTextureId) ;
    /**
     * The Gamma families declare only create, release and intensity calls. They have no render or
     * texture setup of their own.
     */
    public static native long GammaWhitenFilterCreate();
    public static native int GammaWhitenFilterRelease(long nativeObject);
    public static native int GammaWhitenFilterSetupIntensity(long nativeObject, float intensity) ;
    public static native long GammaWhitenHSVFilterCreate();
    public static native int GammaWhitenHSVFilterRelease(long nativeObject);
    public static native int GammaWhitenHSVFilterSetupIntensity(long nativeObject,
            float intensity) ;
    public static native long ClarityImprovementSTFilterCreate();
    public static native int ClarityImprovementSTFilterRelease(long nativeObject);
    public static native int ClarityImprovementSTFilterSetupIntensity(long nativeObject,
            float intensity) ;
    /**
     * Of the three ClarityImprovement families, ST is the one with a texture setup call, and it
     * takes a single handle.
     */
    public static native int ClarityImprovementSTFilterSetupTextures(long nativeObject, long stMap);

    public static native long ClarityImprovementGussianFilterCreate();
    public static native int ClarityImprovementGussianFilterRelease(long nativeObject);
    public static native int ClarityImprovementGussianFilterSetupIntensity(long nativeObject,
            float intensity) ;

    public static native long ClarityImprovementBilateralFilterCreate();
    public static native int ClarityImprovementBilateralFilterRelease(long nativeObject);
    public static native int ClarityImprovementBilateralFilterSetupIntensity(long nativeObject,
            float intensity) ;

    /**
     * The three pink families share the same three-call shape: create, release and a single
     * intensity value.
     */
    public static native long ThickPinkFilterCreate();
    public static native int ThickPinkFilterRelease(long nativeObject);
    public static native int ThickPinkFilterSetupIntensity(long nativeObject, float intensity);

    public static native long RosePinkFilterCreate();
    public static native int RosePinkFilterRelease(long nativeObject);
    public static native int RosePinkFilterSetupIntensity(long nativeObject, float intensity);

    public static native long BabyPinkFilterCreate();
    public static native int BabyPinkFilterRelease(long nativeObject);
    public static native int BabyPinkFilterSetupIntensity(long nativeObject, float intensity);

    /**
     * ClearBeautyFilter drives this family.
     */
    public static native long clearBeautyFilterCreate();
    public static native int clearBeautyFilterRelease(long nativeObject);
    public static native int clearBeautyFilterRender(long nativeObject, long textureId,
            int offsetX, int offsetY, int width, int height, int rotation, int flipY, int reversed);
    /**
     * This call takes two intensities, low first and then high. ClearBeautyFilter derives both
     * from one value before calling it.
     */
    public static native int clearBeautyFilterSetupIntensity(long nativeObject, float lowIntensity, float highIntensity);
    /**
     * ClearBeautyFilter passes its quarter-size texture 0 as the high blur texture and texture 1
     * as the low blur texture.
     */
    public static native int clearBeautyFilterSetupTextures(long nativeObject, long highBlurTextureId, long lowBlurTextureId);

    public static native long KaraokeImageProcKerenFilterCreate();
    public static native int KaraokeImageProcKerenFilterRelease(long nativeObject);
    public static native int KaraokeImageProcKerenFilterSetupIntensity(long nativeObject,
            float intensity) ;
    /**
     * The Keren filter takes two pairs of textures through two separate calls, the temp pair and
     * the assistance pair.
     */
    public static native int KaraokeImageProcKerenFilterSetupTempTextures(long nativeObject,
            long grayMap, long blurMap) ;
    public static native int KaraokeImageProcKerenFilterSetupAssistanceTextures(long nativeObject,
            long srcMap, long grayMap) ;

    public static native long ClarityCMKYFilterCreate();
    public static native int ClarityCMKYFilterRelease(long nativeObject);
    public static native int ClarityCMKYFilterSetupIntensity(long nativeObject, float intensity) ;
    /**
     * The ClarityCMKY filter takes only the temp texture pair.
     */
    public static native int ClarityCMKYFilterSetupTempTextures(long nativeObject,
            long grayMap, long blurMap) ;

    public static native long KaraokeImageProcWhiteFilterCreate();
    public static native int KaraokeImageProcWhiteFilterRelease(long nativeObject);
    public static native int KaraokeImageProcWhiteFilterSetupIntensity(long nativeObject,
            float intensity) ;
    public static native int KaraokeImageProcWhiteFilterSetupTempTextures(long nativeObject,
            long grayMap, long blurMap) ;
    /**
     * Unlike the Keren variant, the White variant's assistance setup takes a single texture.
     */
    public static native int KaraokeImageProcWhiteFilterSetupAssistanceTextures(long nativeObject,
            long srcMap) ;

    /**
     * KaraokeBeautyFilter drives this family, using its three full-size textures in list order.
     */
    public static native long KaraokeBeautyFilterCreate();
    public static native int KaraokeBeautyFilterRelease(long nativeObject);
    public static native int KaraokeBeautyFilterRender(long nativeObject, long textureId,
            int offsetX, int offsetY, int width, int height,int rotation, int flipY, int reversed);
    public static native int KaraokeBeautyFilterSetupIntensity(long nativeObject, float intensity) ;
    public static native int KaraokeBeautyFilterSetupSharpen(long nativeObject, float sharpen) ;
    public static native int KaraokeBeautyFilterSetupTextures(long nativeObject,
            long srcSharpenMap, long highPassMap, long maskMap) ;

    public static native long KaraokeWhitenFilterCreate();
    public static native int KaraokeWhitenFilterRelease(long nativeObject);
    public static native int KaraokeWhitenFilterRender(long nativeObject, long textureId,
            int offsetX, int offsetY, int width, int height,int rotation, int flipY, int reversed);
    /**
     * The second float is fed from KaraokeWhitenFilter's whitenLevel, which KaraokeFilterGroup
     * sets from its TONE value.
     */
    public static native int KaraokeWhitenFilterSetupIntensity(long nativeObject, float intensity,
            float tone) ;
    /**
     * KaraokeWhitenFilter passes its two asset bitmaps here, the skin table first and the tone
     * table second.
     */
    public static native int KaraokeWhitenFilterSetupTextures(long nativeObject,
            long skinTone, long qualityEnhance) ;

    public static native long Table512LookupFilterCreate();
    public static native int Table512LookupFilterRelease(long nativeObject);
    public static native int Table512LookupFilterSetupIntensity(long nativeObject, float intensity) ;
    /**
     * The Table512Lookup filter takes one assistance texture.
     */
    public static native int Table512LookupFilterSetupAssistanceTextures(long nativeObject,
            long tableMap) ;

    /**
     * This builds a filter from caller-supplied vertex and fragment shader source strings instead
     * of a fixed effect. The filter is then configured through the uniform setters below.
     */
    public static native long UnrestrictConfigureFilterCreate(String vertexShader,
            String fragmentShader);
    public static native int UnrestrictConfigureFilterRelease(long nativeObject);
    /**
     * Each uniform setter takes an array of uniform names alongside an array of values. The 2D
     * float arrays let one call set several vector or matrix uniforms.
     */
    public static native int UnrestrictConfigureFilterSetupFloatUniforms(long nativeObject, String[] uniformNames,
            float[][] values) ;
    public static native int UnrestrictConfigureFilterSetupIntUniforms(long nativeObject, String[] uniformNames,
            int[][] values) ;
    public static native int UnrestrictConfigureFilterSetupVec2Uniforms(long nativeObject, String[] uniformNames,
            float[][] values) ;
    public static native int UnrestrictConfigureFilterSetupVec3Uniforms(long nativeObject, String[] uniformNames,
            float[][] values) ;
    public static native int UnrestrictConfigureFilterSetupVec4Uniforms(long nativeObject, String[] uniformNames,
            float[][] values) ;
    public static native int UnrestrictConfigureFilterSetupMat3Uniforms(long nativeObject, String[] uniformNames,
            float[][] values) ;
    public static native int UnrestrictConfigureFilterSetupMat4Uniforms(long nativeObject, String[] uniformNames,
            float[][] values) ;
    /**
     * Texture uniforms are given as names paired with long texture handles.
     */
    public static native int UnrestrictConfigureFilterSetupAssistantTextures(long nativeObject, String[] uniformNames,
            long[] textures) ;

    /**
     * This takes the same trailing parameters as the per-family Render calls, but it accepts any
     * filter handle and a target texture instead of one family's object.
     */
    public static native int executeFilterRender(long filterHandle, long targetTextureId,
            int offsetX, int offsetY, int width, int height, int rotation, int flipY, int reversed) ;
}
