// Part of the backend stand-in (stubs/server): endpoints of the area "the money book (clients, entries, transactions)".
package server;

/** Endpoints of this area; add them in register (see StartPath for the pattern). */
class Mmb {
    static void register(Dispatch d) {
    }
}
