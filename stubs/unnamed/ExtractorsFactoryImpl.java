// Stand-in for the ExoPlayer library (a renderer, not served): the container parsers a media
// source would demux its file with. The stand-in engine demuxes nothing.
package unnamed;

public class ExtractorsFactoryImpl {
}
