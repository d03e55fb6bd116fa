// Stand-in for the PDF SDK's action parameter (the vendor's closed library is not available); the
// stand-in engine never creates one.
package com.soldebex.pdf;

public class ActionParameter {
    public long a;
    private Action action;

    public ActionParameter() {
    }

    public ActionParameter(Action action) {
        this.action = action;
        this.a = action == null ? 0 : action.__GetHandle();
    }

    public Action getAction() {
        return action;
    }
}
