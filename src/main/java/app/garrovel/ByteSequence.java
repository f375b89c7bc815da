package app.garrovel;

/** A read-only sequence of bytes, as Checks.toEscapedString reads it. */
public interface ByteSequence {

    int size();

    byte byteAt(int index);
}
