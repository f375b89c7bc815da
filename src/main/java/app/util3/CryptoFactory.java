/*
 * Multi-purpose class whose behaviour depends on variant: it creates JCE KeyAgreement or Mac
 * instances, turns a resource's byte buffer into a byte-array resource, draws a line on a shape
 * path and builds a single-thread executor. Only variant 7 changes a() to KeyAgreement, and only
 * variant 11 does extra work in the constructor.
 */
package app.util3;

import app.garrovel.a8;

import i3.g4_2;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import javax.crypto.KeyAgreement;
import javax.crypto.Mac;

import s1.u_2;

public class CryptoFactory implements e2.b_2, f2.m_2, a8 {
    public static CryptoFactory instance;
    public final int variant;

    public CryptoFactory(int variant) {
        this.variant = variant;
        switch (variant) {
            case 11:
                // Reading the static field g4_2.f makes the JVM initialise g4_2 if it has not been
                // already.
                Object tmp = g4_2.f;
                break;
        }
    }
    
    /**
     * Creates a KeyAgreement (variant 7) or otherwise a Mac for the given algorithm,
     * from the given provider when one is set.
     */
    public Object a(String algorithm, Provider provider) throws NoSuchAlgorithmException {
        switch (variant) {
            case 7:
                return (provider == null)? KeyAgreement.getInstance(algorithm):KeyAgreement.getInstance(algorithm, provider);
            default:
                return (provider == null)? Mac.getInstance(algorithm):Mac.getInstance(algorithm, provider);
        }
    }

    public u_2<byte[]> j(u_2<d2.c_2> resource, q1.e_2 options) {
        // asReadOnlyBuffer gives a view with its own position and limit, so reading it later does
        // not move the source buffer.
        ByteBuffer byteBuffer = resource.get().k.a.a.g().asReadOnlyBuffer();
        byte[] bytes;
        AtomicReference atomicReference = m2.a_2.a;
        m2.a_2.b_2 arrayRange;
        if (!byteBuffer.isReadOnly() && byteBuffer.hasArray()) {
            bytes = byteBuffer.array();
            int i = byteBuffer.arrayOffset();
            int limit = byteBuffer.limit();
            arrayRange = new m2.a_2.b_2(bytes, i, limit);
        } else {
            arrayRange = null;
        }
        // Copy unless the backing array exactly covers the buffer.
        if (arrayRange == null || arrayRange.a != 0 || arrayRange.b != arrayRange.c.length) {
            ByteBuffer asReadOnlyBuffer = byteBuffer.asReadOnlyBuffer();
            // The copy holds bytes 0 to limit because position is reset to 0 first; for example,
            // limit 10 with position 4 still yields all 10 bytes.
            int limit2 = asReadOnlyBuffer.limit();
            byte[] copy = new byte[limit2];
            ((Buffer) asReadOnlyBuffer).position(0);
            asReadOnlyBuffer.get(copy);
            return new a2.b_2(copy);
        }
        // Hands back the backing array itself, without copying.
        return new a2.b_2(byteBuffer.array());
    }

    public void moveTo(float left, float top, float corner, ShapePathBuilder shapePath) {
        // Only left is used, to draw a line to (left, 0); top and corner are ignored.
        shapePath.lineTo(left,0.0F);
    }

    public ExecutorService createExecutor(int totalThreads) {
        ThreadFactory defaultThreadFactory = Executors.defaultThreadFactory();
        // Core and maximum size are both 1, so tasks run one at a time in queue order whatever
        // totalThreads is, and the unbounded queue never rejects them.
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(1, 1, 60, TimeUnit.SECONDS, new LinkedBlockingQueue(), defaultThreadFactory);
        // The idle thread can end after 60 seconds; a new one is started for the next task.
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        // The wrapper hides the ThreadPoolExecutor, so callers cannot cast it back and resize the
        // pool.
        return Executors.unconfigurableExecutorService(threadPoolExecutor);
    }
}
