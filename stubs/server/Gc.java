// Part of the backend stand-in (stubs/server): endpoints of the area "geo calendar check-in/out, reports".
package server;

/** Endpoints of this area; add them in register (see StartPath for the pattern). */
class Gc {
    static void register(Dispatch d) {
    }
}
