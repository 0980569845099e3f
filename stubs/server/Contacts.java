// Part of the backend stand-in (stubs/server): endpoints of the area "contacts and contact groups".
package server;

/** Endpoints of this area; add them in register (see StartPath for the pattern). */
class Contacts {
    static void register(Dispatch d) {
    }
}
