/*
 * A mutable event payload with public text, code, two int arguments and an object.
 */
package cn.welvolio.app.event;

public class BaseEvent {
    public String msg;
    public int what;
    public int arg1;
    public int arg2;
    public Object obj;

    public BaseEvent() {
    }

    public BaseEvent(String msg) {
        this.msg = msg;
    }
}
