/*
 * Holds a target connection and up to four arguments for ProcOperationHandler. Equality and
 * hashing look only at the four arguments and compare them by identity.
 */
package com.vivo.iot.sdk.core;

/**
 * 携带指定数据的插件代理请求
 */
public class ProcRequest {
    SubProcessConnection target;
    Object first;
    Object second;
    Object third;
    Object fourth;
    
    ProcRequest(SubProcessConnection target, Object first, Object second) {
        this.target = target;
        this.first = first;
        this.second = second;
    }

    /**
     * Parameters come in the order first, third, fourth, with second always last, so a call with
     * three arguments after the target sets first, third and second.
     */
    ProcRequest(SubProcessConnection target, Object first, Object third, Object second) {
        this(target, first, second);
        this.third = third;
    }

    ProcRequest(SubProcessConnection target, Object first, Object third, Object fourth, Object second) {
        this(target, first, third, second);
        this.fourth = fourth;
    }

    /**
     * 计算并返回对象的哈希码
     * @return 哈希码
     */
    @Override
    public int hashCode() {
        // Each non-null field is mixed in as result*37 + hash, and null fields are skipped. For
        // example, with only first set to hash h, the result is 851 + h. The target is not
        // included.
        int result = 23;
        if (this.first != null) {
            result = 37 * result + this.first.hashCode();
        }
        if (this.third != null) {
            result = 37 * result + this.third.hashCode();
        }
        if (this.fourth != null) {
            result = 37 * result + this.fourth.hashCode();
        }
        if (this.second != null) {
            result = 37 * result + this.second.hashCode();
        }
        return result;
    }

    /**
     * 比较当前对象与另一个对象是否相等
     * @param obj 待比较的对象
     * @return 比较结果
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        try {
            ProcRequest op = (ProcRequest) obj;
            // Fields are compared with ==, by reference, not with equals(). A non-ProcRequest
            // argument fails the cast and returns false through the catch.
            if (this.first != op.first) {
                return false;
            }
            if (this.third != op.third) {
                return false;
            }
            if (this.fourth != op.fourth) {
                return false;
            }
            return this.second == op.second;
        } catch (Exception e) {
            return false;
        }
    }
}
