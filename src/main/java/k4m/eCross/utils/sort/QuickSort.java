/*
 * Sorts a string array ascending, in place, by partitioning around the middle element's value and
 * recursing on both sides. It returns the same array it was given.
 */
package k4m.eCross.utils.sort;

/**
 * Quicksort of strings into ascending order, in place.
 */
public final class QuickSort {

	public static String[] sort(String[] arr) {
		sort(arr, 0, arr.length - 1);
		return arr;
	}

	private static void sort(String[] arr, int low, int high) {
		if (low >= high)
			return;
		String pivot = arr[(low + high) >>> 1];
		int i = low, j = high;
		while (i <= j) {
			while (arr[i].compareTo(pivot) < 0) i++;
			while (arr[j].compareTo(pivot) > 0) j--;
			if (i <= j) {
				String tmp = arr[i];
				arr[i++] = arr[j];
				arr[j--] = tmp;
			}
		}
		sort(arr, low, j);
		sort(arr, i, high);
	}
}
