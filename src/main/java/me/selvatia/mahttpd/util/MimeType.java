/*
 * Maps file extensions to the MIME type strings sent as content types. Each constant pairs a list
 * of lowercase extensions, written without a leading dot, with one type string. Responses reads
 * the HTML constant's string for its error pages.
 */
package me.selvatia.mahttpd.util;

public enum MimeType {

    //Text
    CSS(new String[]{"css"}, "text/css"),
    HTML(new String[]{"html","htm"}, "text/html"),
    XML(new String[]{"xml"}, "text/xml"),
    JAVA(new String[]{"java"}, "text/x-java-source"),
    PLAIN(new String[]{"txt", "asc"}, "text/plain"),
    YAML(new String[]{"yaml", "yml"}, "text/yaml"),

    //Image
    GIF(new String[]{"gif"}, "image/gif"),
    JPEG(new String[]{"jpeg", "jpg"}, "image/jpeg"),
    PNG(new String[]{"png"}, "image/png"),

    //Audio/Video
    MP3(new String[]{"mp3"}, "audio/mpeg"),
    M3U(new String[]{"m3u"}, "audio/mpeg-url"),
    MP4(new String[]{"mp4"}, "video/mp4"),
    OGV(new String[]{"ogv"}, "video/ogg"),
    FLV(new String[]{"flv"}, "video/x-flv"),
    MOV(new String[]{"mov"}, "video/quicktime"),
    SWF(new String[]{"swf"}, "application/x-shockwave-flash"),

    //Other
    JS(new String[]{"js"}, "application/javascript"),
    PDF(new String[]{"pdf"}, "application/pdf"),
    DOC(new String[]{"doc"}, "application/msword"),
    OGG(new String[]{"ogg"}, "application/ogg"),
    /**
     * Archives, executables and class files have no specific type here, so all three report the
     * generic binary type application/octet-stream.
     */
    ZIP(new String[]{"zip"}, "application/octet-stream"),
    EXE(new String[]{"exe"}, "application/octet-stream"),
    CLASS(new String[]{"class"}, "application/octet-stream"),

    //Fully qualified names
    CASCADING_STYLE_SHEET(new String[]{"css"}, "text/css"),
    /**
     * From here on, each constant repeats the extensions and type of a short-named constant above
     * under a longer name, so every extension in this group belongs to two constants. A search
     * over values() goes in declaration order and meets the short-named one first.
     */
    HYPER_TEXT_MARKUP_LANGUAGE(new String[]{"html","htm"}, "text/html"),
    EXTENSIVE_MARKUP_LANGUAGE(new String[]{"xml"}, "text/xml"),
    JAVA_SOURCE(new String[]{"java"}, "text/x-java-source"),
    PLAIN_TEXT(new String[]{"txt", "asc"}, "text/plain"),
    YET_ANOTHER_MARKUP_LANGUAGE(new String[]{"yaml", "yml"}, "text/yaml"),
    MPEG(new String[]{"mp3"}, "audio/mpeg"),
    MPEG_URL(new String[]{"m3u"}, "audio/mpeg-url"),
    OGG_VORBIS_VIDEO(new String[]{"ogv"}, "video/ogg"),
    FLASH_VIDEO(new String[]{"flv"}, "video/x-flv"),
    QUICKTIME_MOVIE(new String[]{"mov"}, "video/quicktime"),
    SHOCKWAVE_FLASH(new String[]{"swf"}, "application/x-shockwave-flash"),
    JAVASCRIPT(new String[]{"js"}, "application/javascript"),
    PORTABLE_DOCUMENT_FORMAT(new String[]{"pdf"}, "application/pdf"),
    MICROSOFT_WORD_DOCUMENT(new String[]{"doc"}, "application/msword"),
    OGG_VORBIS(new String[]{"ogg"}, "application/ogg"),
    EXECUTABLE(new String[]{"exe"}, "application/octet-stream"),
    JAVA_CLASS(new String[]{"class"}, "application/octet-stream");

    /**
     * Assigned only by the constructor and not reassigned afterwards.
     */
    private String[] extensions;
    private String mimeType;

    private MimeType(String[] extensions, String mimeType) {
        this.extensions = extensions;
        this.mimeType = mimeType;
    }

    /**
     * Returns the stored array itself, so an element changed by a caller changes this constant's
     * extensions for every other user.
     */
    public String[] extensions() {
        return this.extensions;
    }

    /**
     * The string handed to NanoHTTPD as a response's content type, for example text/html for HTML.
     */
    public String mimeType() {
        return this.mimeType;
    }

}
