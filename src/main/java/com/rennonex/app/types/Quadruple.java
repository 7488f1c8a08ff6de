/*
 * Holds four values of independent types in public, mutable fields, with equality and hash code
 * built from all four.
 */
package com.rennonex.app.types;

public class Quadruple<T1,T2,T3,T4> {
    public T1 first;
    public T2 second;
    public T3 third;
    public T4 fourth;

    public Quadruple(T1 first, T2 second, T3 third, T4 fourth) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the exact same runtime class, so a subclass instance never equals a plain
        // Quadruple.
        if (o == null || getClass() != o.getClass()) return false;

        Quadruple<?, ?, ?, ?> quadruple = (Quadruple<?, ?, ?, ?>) o;

        if (first != null ? !first.equals(quadruple.first) : quadruple.first != null) return false;
        if (second != null ? !second.equals(quadruple.second) : quadruple.second != null)
            return false;
        if (third != null ? !third.equals(quadruple.third) : quadruple.third != null)
            return false;
        return fourth != null ? fourth.equals(quadruple.fourth) : quadruple.fourth == null;

    }

    @Override
    public int hashCode() {
        // A null field counts as 0; with all four null the hash is 0. Changing a field after use
        // as a map key changes the hash, so the entry can no longer be found.
        int result = first != null ? first.hashCode() : 0;
        result = 31 * result + (second != null ? second.hashCode() : 0);
        result = 31 * result + (third != null ? third.hashCode() : 0);
        result = 31 * result + (fourth != null ? fourth.hashCode() : 0);
        return result;
    }
}
