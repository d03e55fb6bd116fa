package com.velsarix.android.models

// Resolves a system drawable resource id by its field name.
private class DrawableIdResolver(val drawableName: String) : () -> Int {
    /**
     * Reads a static field of android.R.drawable by reflection; throws NoSuchFieldException for an
     * unknown name.
     */
    override fun invoke(): Int {
        return android.R.drawable::class.java.getField(drawableName).getInt(null)
    }
}
