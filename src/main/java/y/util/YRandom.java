package y.util;

import java.util.Random;

/** The interface of this class provides several methods for generation of random objects.
	These methods are complementary to those methods provided
	by class <code>java.util.Random</code> of the Java API. 
		*/
public class YRandom extends Random {
	
	/** creates a new YRandom */
	public YRandom() {
		super();
	}
	/** creates a new YRandom with the given seed*/
	public YRandom(long seed) {
		super(seed);
	}
	
	/** Generates a boolean array of size n, where m of them are true, and n-m of them false.
	@param n size of the array, n > 0
	@param m number of true values, m <= n
	*/
	public boolean[] getBoolArray(int n, int m) { 
		if (m > n)	throw new RuntimeException("YRandom.getBoolArray( "+n+", "+m+" )");
		
		// getUniqueArray returns null for m == 0, leaving every entry false.
		int[] indices = getUniqueArray(m, 0, n);
		
		boolean[] table = new boolean[n];
		
		if (indices != null)
			for (int k = 0; k < indices.length; ++k)
				table[indices[k]] = true;
		
		return table;
	}
	
	/** Generates an integer array of size n, where m increments are distributed randomly over the entries.
	@param n size of the array, n > 0
	@param m number of increments */
	public int[] getIntArray(int n, int m) {
		// n must be positive when m > 0, since nextInt rejects a bound of 0.
		int[] table = new int[n];
		for (int k = 0; k < m; ++k) {
			table[nextInt(table.length)]++;
		}
		return table;
	}

	/** Generates an unique-array of size n, with values in the interval [min, max) .
		@param size size of the array, size > 0
		@param min included minimum value
		@param max excluded maximum value
	*/
	public int[] getUniqueArray(int size, int min, int max) {
     // Converts the exclusive bound to inclusive, so diff equals the original max - min; size 3
     // from [0, 10) draws from 10 values.
     max--;
		int[] unique = null;
		int diff = max - min + 1;
		// Returns null when size <= 0 or the range holds fewer than size values.
		if (diff >= size && size > 0) {
			int[] numbers = new int[diff];
			unique = new int[size];

			for (int i = 0, number = min; i < diff; ++number)
				numbers[i++] = number;

			// Each pick moves the last live candidate into the chosen slot and shrinks the pool,
			// so no value repeats; for example, picking index 2 of [0..9] puts 9 at index 2.
			for (int i = 0, index, d = diff-1; i < size; ++i, --d) {
				index = nextInt(d+1);
				unique[i] = numbers[index];
				if (index < d)
					numbers[index] = numbers[d];
			}
		}
		return unique;
	}
    /** @return a double t, where min <= t < max
    *  @param min included minimum value
    *  @param max excluded maximum value
    */
    public double nextDouble( double min, double max )
    {
      return nextDouble()*(max-min)+min;
    }
    public int nextInt( int n )
    {
        if (n <= 0)
            throw new IllegalArgumentException("n must be positive");

        int bits, val;
        do {
            bits = next(31);
            val = bits % n;
        } while (bits - val + (n-1) < 0);

        return val;
    }
    public int nextInt( int min, int max ) {
      // max must exceed min, or nextInt(n) throws.
      return nextInt(max-min) + min;
    }
	/**
    * Randomly permutes the array <CODE>objectArray</CODE>
    * @param objectArray Object array to be permuted
    */
    public void permutate( Object[] objectArray ) {
        int index;
        Object temp;

        for( int i = 0; i < objectArray.length; ++i ) {
            index = nextInt( objectArray.length );
            temp = objectArray[ i ];
            objectArray[ i ] = objectArray[ index ];
            objectArray[ index ] = temp;
        }

        for( int i = objectArray.length-1; i >= 0; --i ) {
            index = nextInt( objectArray.length );
            temp = objectArray[ i ]; 
            objectArray[ i ] = objectArray[ index ];
            objectArray[ index ] = temp;
        }
	}
}
