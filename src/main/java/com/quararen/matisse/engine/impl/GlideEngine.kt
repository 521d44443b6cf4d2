package com.quararen.matisse.engine.impl

/**
 * Selects Glide as the picker's image engine. KdMatisse opens the system picker, which draws its
 * own thumbnails, so the engine has nothing to load yet.
 */
class GlideEngine
