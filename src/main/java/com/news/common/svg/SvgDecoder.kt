/*
 * Glide decoder that parses a whole InputStream into an AndroidSVG document; the requested width
 * and height are ignored.
 */
package com.news.common.svg

import com.bumptech.glide.load.Options
import com.bumptech.glide.load.ResourceDecoder
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.load.resource.SimpleResource
import com.caverock.androidsvg.SVG
import com.caverock.androidsvg.SVGParseException
import java.io.IOException
import java.io.InputStream

class SvgDecoder : ResourceDecoder<InputStream, SVG> {

    override fun decode(
        source: InputStream, width: Int, height: Int, options: Options
    ): Resource<SVG> {
        try {
            val svg = SVG.getFromInputStream(source)
            return SimpleResource(svg)
        } catch (ex: SVGParseException) {
            // Wrapping the parse error in IOException lets Glide treat malformed SVG as an
            // ordinary load failure.
            throw IOException("Cannot load SVG from stream", ex)
        }
    }

    /**
     * Accepts every stream without inspecting it.
     */
    override fun handles(source: InputStream, options: Options): Boolean = true
}
