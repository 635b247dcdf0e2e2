package hob.tools;

/**
 * Calls the handler repeatedly on its own daemon thread, sleeping the delay between calls. A false
 * return suspends the timer.
 */
public class Timer implements Runnable
{
protected long in_delay=0;
TimerHandler timerHandler;

// Execution data

protected Thread thread;
protected boolean bo_suspended, bo_suspendNow,bo_killNow;
protected String str_name;

//--------------------------------------------------------------

// Constructors

public Timer(TimerHandler timerHandler, long ds_delay, boolean bo_startNow)
{
// The thread name is always "Timer-1".
init_timer(timerHandler,ds_delay,bo_startNow,null);
}

//------------------------------

private void init_timer(TimerHandler timerHandler, long ds_delay, boolean bo_startNow,String str_nameNew)
{
if (timerHandler ==null)
	{throw new NullPointerException("handler required");		
	}
		this.timerHandler =timerHandler;
		thread=null;
		bo_suspended=false;
		bo_suspendNow=false;
		bo_killNow=false;
		
		if(str_nameNew!=null) 
			str_name=str_nameNew; 
		else 
			str_name="Timer-1";

	setDelay(ds_delay);

	setRunning(bo_startNow);
	}

//--------------------------------------------------------------


	public void setDelay(long ds_delay) {
		// Zero is accepted; the handler is then called with no pause.
		if ( ds_delay >= 0 )
			in_delay = ds_delay;
		else
			throw new IllegalArgumentException("Parameter 'delay' must be non-negative");
	}

	public long getDelay() {
		return in_delay;
	}

	public void setRunning(boolean bo_run) {
		if ( bo_run )
			start();
		else
			stop();
	}

//--------------------------------------------------------------


	/*
	* Starts this thread, or resumes it if it is suspended.
	*/
	public void start() {
		boolean needStart = false;

		synchronized ( this ) {
			bo_killNow = false;
			bo_suspendNow = false;

			// create thread if necessary
			if ( thread == null ) {
				bo_suspended = false;
				thread = new Thread(this,str_name);
				initThread();
				// thread.start() is deferred until after the lock is released.
				needStart = true;      // start after leaving mutex
			}

			// if thread is suspended, then resume execution; under the lock, so the wake-up
			// can't come before the thread waits
			else if ( bo_suspended ) {
				needStart = false;
				bo_suspended = false;
				notifyAll();
			}
			else {    // thread is already running
				return;
			}
		}

		if ( needStart )
			thread.start();
	}

	/*
	* Interrupt the current state of the thread and order
	* it to suspend on the next operation. Is used for any
	* suspend-like operations.
	*/
	public void stop() {
		synchronized ( this ) {
			// Does nothing when there is no thread or it is already suspended.
			if ( thread != null && ! bo_suspended ) {
				bo_suspendNow = true;
				thread.interrupt();
			}
		}
	}

	/*
	* Interrupt the current state of the thread and order
	* it to kill itself. Is used for any destructor-like
	* operations.
	*/
	public void kill() {
		Thread die = null;

		synchronized ( this ) {
			// A suspended thread is woken to end as well.
			if ( thread != null ) {
				die = thread;
				bo_killNow = true;
				thread.interrupt();
				notifyAll();
			}
		}

		// wait for the thread to end, except for vendor 1
		if ( CHM.vendor!=1 && die != null ) {
			try {
				die.join();
			}
			catch (InterruptedException ex) {
			}
		}
	}


//--------------------------------------------------------------

	/*
	* Timer loop: sleeps for the delay and dispatches the timer event.
	* Catches interruptions to check if this thread should
	* suspend/kill itself.
	*/
	public void run() {
		boolean kill, freeze = false;    // initial values not important

		while (true) {
			try {
				Thread.sleep(getDelay());
				freeze = ! dispachTimer();        // freeze this thread as soon as dispachTimer returns false
			}
			catch (InterruptedException ex) {
				// An interrupt comes from stop or kill; the flags read below decide what happens.
				freeze = false;                  // do not freeze right now
			}

			synchronized ( this ) {
				kill = bo_killNow;
				freeze |= bo_suspendNow;
				// Set before suspending so start() resumes this thread instead of creating
				// another.
				bo_suspended = ! kill && freeze;
			}

			if ( kill )
				break;
			else if ( freeze )
				synchronized ( this ) {
					// start or kill ends the wait
					while ( bo_suspended && ! bo_killNow ) {
						try {
							wait();
						}
						catch (InterruptedException ex) {
						}
					}
				}
			else
				continue;

			// now thread is resumed or killed (resumed again...)

			synchronized ( this ) {
				kill = bo_killNow;
				bo_suspended = false;
			}

			if ( kill ) break;
		}

		synchronized ( this ) {
			// Cleared so a later start() creates a new thread.
			thread = null;
		}
	}

//--------------------------------------------------------------
	
	/**
	* Initializes the thread with settings for daemon, thread priority, etc.
	* Is only called internally.
	*/
	protected void initThread() {
		thread.setDaemon(true);
		// MIN 1 and MAX 10 give 1 + 9/3 = 4.
		thread.setPriority(Thread.MIN_PRIORITY + (Thread.MAX_PRIORITY-Thread.MIN_PRIORITY) / 3);
	}

	/**
	* Passes the timer event to the handler.
	*/
	protected boolean dispachTimer() {
		return	timerHandler.onTimer(this);	
	}

//--------------------------------------------------------------

}
