// Part of the backend stand-in (stubs/server): endpoints of the area "CRM leads, forms, meetings, dynamic forms (CRM/..., DynamicForm/...)".
package server;

/** Endpoints of this area; add them in register (see StartPath for the pattern). */
class Crm {
    static void register(Dispatch d) {
    }
}
