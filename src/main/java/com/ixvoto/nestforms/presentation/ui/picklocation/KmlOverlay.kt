/*
 * Streams a KML file through a pull parser in one pass and adds map objects as each coordinates
 * element is read. Parser state carries across elements: the latest name and geometry kind decide
 * what the next coordinates become. An open polygon collects its outer ring and holes until its
 * end tag adds it to the map. parseCoordinates turns coordinate text into LatLng lists.
 */
package com.ixvoto.nestforms.presentation.ui.picklocation

import android.util.Xml
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolygonOptions
import com.google.android.gms.maps.model.PolylineOptions
import org.xmlpull.v1.XmlPullParser
import java.io.File

/**
 * toInt() is needed because this literal is beyond Int's range.
 */
private const val STROKE_COLOR = 0xFF1976D2.toInt()
private const val FILL_COLOR = 0x331976D2

/**
 * Draws the points, lines and polygons of a KML file on the map. Point markers carry their
 * position as the tag.
 */
object KmlOverlay {

    fun draw(map: GoogleMap, file: File) {
        val parser = Xml.newPullParser()
        // use closes the stream even when parsing throws.
        file.inputStream().use { input ->
            parser.setInput(input, null)
            var name: String? = null
            var geometry: String? = null
            var polygon: PolygonOptions? = null
            var inner = false
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                when (parser.eventType) {
                    XmlPullParser.START_TAG -> when (parser.name) {
                        "Placemark" -> name = null
                        "name" -> name = parser.nextText()
                        "Point", "LineString", "LinearRing" -> geometry = parser.name
                        "Polygon" -> polygon = PolygonOptions().strokeColor(STROKE_COLOR).fillColor(FILL_COLOR).strokeWidth(4f)
                        "innerBoundaryIs" -> inner = true
                        "coordinates" -> {
                            val points = parseCoordinates(parser.nextText())
                            when (geometry) {
                                "Point" -> points.firstOrNull()?.let {
                                    // Only the first tuple of a Point is used, and the marker's
                                    // tag is set to that position so a marker click can recover
                                    // the point.
                                    map.addMarker(MarkerOptions().position(it).title(name))?.tag = it
                                }
                                "LineString" -> map.addPolyline(PolylineOptions().addAll(points).color(STROKE_COLOR).width(6f))
                                "LinearRing" -> polygon?.let { if (inner) it.addHole(points) else it.addAll(points) }
                            }
                        }
                    }
                    XmlPullParser.END_TAG -> when (parser.name) {
                        "Polygon" -> {
                            // A polygon is added only at its end tag, after its rings have filled
                            // it. Resetting it afterwards means a LinearRing outside any polygon
                            // is ignored.
                            polygon?.let { map.addPolygon(it) }
                            polygon = null
                        }
                        "innerBoundaryIs" -> inner = false
                    }
                }
            }
        }
    }

    /**
     * KML lists "lng,lat[,alt]" tuples separated by white space.
     */
    private fun parseCoordinates(text: String): List<LatLng> =
        text.trim().split(Regex("\\s+")).mapNotNull { tuple ->
            val parts = tuple.split(",")
            // KML gives longitude first, so the indexes are swapped when building LatLng; for
            // example "-0.12,51.5,0" gives lat 51.5, lng -0.12 with altitude dropped.
            val lng = parts.getOrNull(0)?.toDoubleOrNull()
            val lat = parts.getOrNull(1)?.toDoubleOrNull()
            // A tuple with a missing or non-numeric part is skipped instead of failing; blank text
            // splits to one empty tuple and so yields an empty list.
            if (lat != null && lng != null) LatLng(lat, lng) else null
        }
}
