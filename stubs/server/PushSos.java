// Part of the backend stand-in (stubs/server): endpoints of the area "push notifications and SOS".
package server;

/** Endpoints of this area; add them in register (see StartPath for the pattern). */
class PushSos {
    static void register(Dispatch d) {
    }
}
