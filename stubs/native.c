/* Stand-in for WiEngine's native libraries (wiskia, xml2, wiengine, wiengine_binding, chipmunk,
 * wisound): the build compiles this into each of them, empty, so that System.loadLibrary finds
 * them; the engine itself is the Java stand-in beside this file. */
void wiengine_stand_in(void) {}
