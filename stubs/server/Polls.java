// Part of the backend stand-in (stubs/server): endpoints of the area "polls and comments".
package server;

/** Endpoints of this area; add them in register (see StartPath for the pattern). */
class Polls {
    static void register(Dispatch d) {
    }
}
