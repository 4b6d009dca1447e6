package com.gardabex.llk.host;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import com.badlogic.gdx.math.Matrix4;

/**
 * Stand-in for the 4x4 matrix natives of libGDX 0.9.9 that its camera reaches (multiply, invert,
 * project), on column-major float[16] matrices as libGDX keeps them.
 */
@Implements(Matrix4.class)
public class ShadowMatrix4 {

	/** a = a * b. */
	@Implementation
	protected static void mul(float[] a, float[] b) {
		float[] r = new float[16];
		for (int col = 0; col < 4; col++) {
			for (int row = 0; row < 4; row++) {
				float sum = 0;
				for (int k = 0; k < 4; k++) {
					sum += a[k * 4 + row] * b[col * 4 + k];
				}
				r[col * 4 + row] = sum;
			}
		}
		System.arraycopy(r, 0, a, 0, 16);
	}

	/** Inverts m in place by Gauss-Jordan elimination; false (m unchanged) when it is singular. */
	@Implementation
	protected static boolean inv(float[] m) {
		double[][] w = new double[4][8];
		for (int row = 0; row < 4; row++) {
			for (int col = 0; col < 4; col++) {
				w[row][col] = m[col * 4 + row];
			}
			w[row][4 + row] = 1;
		}
		for (int col = 0; col < 4; col++) {
			int pivot = col;
			for (int row = col + 1; row < 4; row++) {
				if (Math.abs(w[row][col]) > Math.abs(w[pivot][col])) pivot = row;
			}
			// A pivot under 1e-12 counts as singular here, while libGDX's native fails only on a
			// zero determinant.
			if (Math.abs(w[pivot][col]) < 1e-12) return false;
			double[] t = w[col]; w[col] = w[pivot]; w[pivot] = t;
			double p = w[col][col];
			for (int k = 0; k < 8; k++) w[col][k] /= p;
			for (int row = 0; row < 4; row++) {
				if (row == col) continue;
				double f = w[row][col];
				for (int k = 0; k < 8; k++) w[row][k] -= f * w[col][k];
			}
		}
		for (int row = 0; row < 4; row++) {
			for (int col = 0; col < 4; col++) {
				m[col * 4 + row] = (float) w[row][4 + col];
			}
		}
		return true;
	}

	/** Multiplies numVecs vectors (x,y,z, stride floats apart from offset) by m, dividing by w. */
	@Implementation
	protected static void prj(float[] m, float[] vecs, int offset, int numVecs, int stride) {
		for (int i = 0; i < numVecs; i++, offset += stride) {
			float x = vecs[offset], y = vecs[offset + 1], z = vecs[offset + 2];
			float w = x * m[3] + y * m[7] + z * m[11] + m[15];
			vecs[offset] = (x * m[0] + y * m[4] + z * m[8] + m[12]) / w;
			vecs[offset + 1] = (x * m[1] + y * m[5] + z * m[9] + m[13]) / w;
			vecs[offset + 2] = (x * m[2] + y * m[6] + z * m[10] + m[14]) / w;
		}
	}
}
