/*
 * Evaluates a 2D Bezier curve at a parameter by repeated linear interpolation (De Casteljau).
 * compute2D returns the first or last control point for parameters at or beyond 0 and 1. Otherwise
 * it copies the controls into the static sControls scratch table, and recurseCompute2D stacks each
 * interpolation level below the previous one until two points remain.
 */
package com.pelnolio.engine;

public class Bezier {

	/**
	 * nb points fill nb+(nb-1)+...+1 rows, so 55 rows hold at most 10 control points (10*11/2 =
	 * 55).
	 */
	private static float sControls[][] = new float[55][2];

	private static final int X = 0;
	private static final int Y = 1;
	
	
	public static void compute2D(float controls[][], int nb, float point, float result[]) {
		
		if (point <= 0) {
			result[0] = controls[0][X];
			result[1] = controls[0][Y];
			return;
		}
		
		if (point >= 1) {
			result[0] = controls[nb-1][X];
			result[1] = controls[nb-1][Y];
			return;
		}

		copyArray(controls, sControls, controls.length, 2 );
		recurseCompute2D(sControls, nb, point, 0, result);
	}
	
	
	
	/** Do a recurse linear interpolation of the point's coordinate **/
	private static void recurseCompute2D(float controls[][], int nb, float point, int offset, float result[]) {
		
		int offsetNext = offset + nb;

		for (int i = 0; i < nb-1; ++i) {
			controls[offsetNext + i][X] = controls[offset + i][X]*(1-point) + controls[offset + i + 1][X]*point;
			controls[offsetNext + i][Y] = controls[offset + i][Y]*(1-point) + controls[offset + i + 1][Y]*point;
		}
		
		if (nb == 2) {
			result[0] = controls[offsetNext][X];
			result[1] = controls[offsetNext][Y];
		} else {
			recurseCompute2D(controls, nb-1, point, offsetNext, result);
		}
	}
	
	
	public static void copyArray(float src[][], float dest[][], int dim1, int dim2) {
		for(int i = 0; i < dim1; ++i) {
			System.arraycopy(src[i], 0, dest[i], 0, dim2);
		}
	}
	
	
	
}
