package k4m.eCross.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Deep copies of serializable objects, made by writing them out and reading them back.
 */
public final class ObjectCopier {

	public static Object deepCopy(Object obj) throws Exception {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bos);
		out.writeObject(obj);
		out.close();
		return new ObjectInputStream(new ByteArrayInputStream(bos.toByteArray())).readObject();
	}
}
