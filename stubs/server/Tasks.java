// Part of the backend stand-in (stubs/server): endpoints of the area "tasks (Task/...)".
package server;

/** Endpoints of this area; add them in register (see StartPath for the pattern). */
class Tasks {
    static void register(Dispatch d) {
    }
}
