/*
 * A plain value object carrying a type code, a payload and two numeric arguments, with value-based
 * equality and a readable string form.
 */
package app.core.activity;

import java.util.Objects;

/**
 * 消息对象
 */
public class Message implements Cloneable {
    /**
     * 消息类型
     */
    public int what;

    /**
     * 消息内容
     */
    public Object obj;

    /**
     * 其他参数
     */
    public int arg1;
    public long arg2;

    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone already copies every field, so the assignments below change nothing; obj is
        // shared with the copy, not cloned.
        Message message = (Message) super.clone();
        message.what = what;
        message.obj = obj;
        message.arg1 = arg1;
        message.arg2 = arg2;

        return message;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) return false;

        if (this.getClass() == o.getClass()) {
            Message msg = (Message) o;

            if (this.what != msg.what
                    || this.arg1 != msg.arg1
                    || this.arg2 != msg.arg2) {
                return false;
            }
            // Two non-null payloads are compared with obj.equals; one null and one non-null
            // payload make the messages unequal.
            if (this.obj != null && msg.obj != null) {
                return this.obj.equals(msg.obj);
            }

            if (this.obj == null && msg.obj == null) return true;
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Matches equals: equal messages hash alike as long as obj's own equals and hashCode
        // agree.
        return Objects.hash(what, obj, arg1, arg2);
    }

    @Override
    public String toString() {
        // Example output: "Message,what=1,obj=null,arg1=0,arg2=5".
        return String.format("%s,what=%d,obj=%s,arg1=%d,arg2=%d",
                this.getClass().getSimpleName(), what, obj != null ? obj.toString() : "null", arg1, arg2);
    }
}
