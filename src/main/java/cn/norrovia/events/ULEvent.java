package cn.norrovia.events;

/**
 * 事件：携带数据，监听者可以中断之后的分发
 */
public class ULEvent {
    public Object data;
    /**
     * Only the dispatcher reads this, after each listener returns.
     */
    boolean stopped;

    /**
     * Only classes in this package create events.
     */
    ULEvent(Object data) {
        this.data = data;
    }

    /**
     * Listeners after this one are not called for this event.
     */
    public void stopImmediatePropagation() {
        stopped = true;
    }

    public interface EventCallBack {
        void callEvent(ULEvent event);
    }
}
