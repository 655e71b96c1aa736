/*
 * Stopwatch measuring wall-clock milliseconds since construction or the last start or reset.
 */
package y.util;

public class Timer
{
	public long _startTime;
	public long _sum;

	public Timer()
	{
		_sum = 0;
		start();
	}	
	
	public final long getElapsedTime()
	{
		return System.currentTimeMillis() - _startTime;
	}

	public final void reset()
	{
		_sum = 0;
		_startTime = System.currentTimeMillis();
	}
	
	public final void start()
	{
		_startTime = System.currentTimeMillis();
	}
	
	public final String toString()
	{
		final long endTime = System.currentTimeMillis();
		
		// Adds the time since the last start to _sum, then splits _sum into parts, leaving only
		// the millisecond remainder in it; for example, 125300 gives "2 Minutes 5 Seconds 300
		// Millisec." and zero gives an empty string.
		_sum += endTime-_startTime;

     	int min, sec, millisec;
     	min = (int) (_sum / 60000); _sum -= (60000 * min);
     	sec = (int) (_sum / 1000);  _sum -= (1000 * sec);
     	millisec = (int) _sum;
		
		String s = new String();

		if( min > 0 )
          s = s + min + " Minutes "; 
	    if( sec > 0 )
	      s = s + sec + " Seconds "; 
	    if( millisec > 0 )
	      s = s + millisec + " Millisec.";

 		return s;     
	}
}
