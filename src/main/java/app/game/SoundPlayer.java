/*
 * Plays raw-resource sounds with MediaPlayer. Slot 0 of players holds one background track, which
 * a worker thread prepares asynchronously. Slots 1 to 19 are reused in turn for one-shot effects,
 * which are prepared synchronously on the caller's thread. The static preparing flag admits one
 * track load at a time, and the worker threads lock on the instance so that a load, stopAll and
 * release never overlap. setup must run first to supply the Context and the sound table, and the
 * stopped flag set by pause or release blocks all playback until setup or resume clears it.
 */
package app.game;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

public final class SoundPlayer
{
	/**
	 * Nonzero while a track load is in flight, and play returns early while it is set. The
	 * loader's early exits, the prepared callback, stopAll and release reset it to 0.
	 */
	static volatile int preparing;
	private int currentSound;
	private boolean enabled;
	private int[] soundIds;
	/**
	 * Next effect slot, cycling through 1..19 so that slot 0 stays free for the track.
	 */
	private int nextPlayer;
	private boolean looping;
	private MediaPlayer[] players;
	private boolean stopped;
	private byte[] states;
	Context context;

	public SoundPlayer()
	{
		this.stopped = false;
		this.players = new MediaPlayer[20];
		this.states = new byte[20];
		// setup copies exactly 30 entries into this table. A negative entry disables that sound
		// index in both play and playEffect.
		this.soundIds = new int[30];
		this.enabled = true;
		this.nextPlayer = 1;
	}

	public final void setup(final Context context, final int[] soundIds) {
		this.stopped = false;
		this.context = context;
		this.currentSound = -1;
		this.looping = false;
		this.nextPlayer = 1;
		try {
			// Stops and frees every player left from an earlier setup before the new sound table
			// is copied.
			for (int i = 0; i < this.players.length; ++i) {
				if (this.players[i] != null) {
					this.players[i].stop();
					this.players[i].release();
					this.players[i] = null;
					this.states[i] = 0;
				}
			}
			for (int j = 0; j < this.soundIds.length; ++j) {
				this.soundIds[j] = soundIds[j];
			}
		}
		catch (Exception ex) {}
	}
	
	public final void pause() {
		if (!this.enabled) {
			return;
		}
		this.stopped = true;
		stopAll();
	}

	public final void play(final int sound, final boolean looping, final boolean force) {
		if (this.stopped) {
			return;
		}
		if (!this.enabled || sound < 0 || sound >= this.soundIds.length || this.soundIds[sound] < 0) {
			return;
		}
		this.looping = looping;
		// Without force, a request for the sound already loaded returns while it is still playing.
		// A different sound, or force, goes on to a reload.
		checkSameSound: {
			if (!force) {
				try {
					if (this.currentSound != sound) {
						break checkSameSound;
					}
					if (this.players[0] != null && this.players[0].isPlaying()) {
						return;
					}
				}
				catch (Exception ex) {
					// If querying the old player throws, the slot is dropped and the load flag is
					// cleared so that the reload below can proceed.
					SoundPlayer.preparing = 0;
					this.players[0] = null;
				}
			}
		}
		// The check and the set happen under the class lock, so two callers cannot both start a
		// loader.
		synchronized (SoundPlayer.class) {
			if (SoundPlayer.preparing > 0) {
				return;
			}
			SoundPlayer.preparing = 1;
		}
		// The worker reads currentSound and looping from the fields, not from this call's
		// arguments.
		this.currentSound = sound;
		new Thread() {
			@Override
			public final void run() {
				// one thread at a time uses the music player (see stopAll)
				synchronized (SoundPlayer.this) {
					try {
						if (SoundPlayer.this.stopped) {
							SoundPlayer.preparing = 0;
							return;
						}
						if (SoundPlayer.this.players[0] != null) {
							SoundPlayer.this.players[0].stop();
							Thread.sleep(50L);
							SoundPlayer.this.players[0].release();
							SoundPlayer.this.players[0] = null;
						}
						SoundPlayer.this.players[0] = new MediaPlayer();
						if (SoundPlayer.this.players[0] == null) {
							SoundPlayer.preparing = 0;
							return;
						}
						// sounds are consecutive raw resources starting at this id
						final AssetFileDescriptor descriptor = SoundPlayer.this.context.getResources().openRawResourceFd(2131492864 + SoundPlayer.this.currentSound);
						if (descriptor == null) {
							SoundPlayer.preparing = 0;
							return;
						}
						try {
							SoundPlayer.this.players[0].reset();
							SoundPlayer.this.players[0].setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
						}
						finally {
							descriptor.close();
						}
						if (SoundPlayer.this.looping) {
							SoundPlayer.this.players[0].setLooping(true);
						}
						// Playback starts only once preparation finishes, and the callback clears
						// preparing, so a new track can be requested only after that.
						SoundPlayer.this.players[0].setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
							@Override
							public final void onPrepared(final MediaPlayer mediaPlayer) {
								try {
									if (SoundPlayer.this.players[0] != null) {
										SoundPlayer.this.players[0].start();
									}
									SoundPlayer.preparing = 0;
								}
								catch (Exception ex) {
									SoundPlayer.preparing = 0;
								}
							}
						});
						SoundPlayer.this.players[0].prepareAsync();
					}
					catch (Exception ex) {
						SoundPlayer.preparing = 0;
						if (SoundPlayer.this.players[0] != null) {
							SoundPlayer.this.players[0].release();
						}
						SoundPlayer.this.players[0] = null;
					}
				}
			}
		}.start();
	}

	/**
	 * Unlike play, this loads and starts the effect on the calling thread and never touches
	 * preparing. Reusing a slot releases the effect that last played there, so at most 19 effects
	 * sound at once.
	 */
	public final void playEffect(final int sound) {
		if (this.stopped) {
			return;
		}
		if (!this.enabled || sound < 0 || sound >= this.soundIds.length || this.soundIds[sound] < 0) {
			return;
		}
		try {
			if (this.players[this.nextPlayer] != null) {
				this.players[this.nextPlayer].release();
				this.players[this.nextPlayer] = null;
			}
			this.players[this.nextPlayer] = new MediaPlayer();
			// Uses the same resource numbering as play: the base id plus the sound index.
			final AssetFileDescriptor descriptor = this.context.getResources().openRawResourceFd(sound + 2131492864);
			try {
				this.players[this.nextPlayer].setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
			}
			finally {
				descriptor.close();
			}
			this.players[this.nextPlayer].prepare();
			this.players[this.nextPlayer].start();
			// Wraps from 19 back to 1, so after slot 19 is filled the next effect reuses slot 1.
			if (++this.nextPlayer >= 20) {
				this.nextPlayer = 1;
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Forces a reload of the last track, so it restarts even though the sound is unchanged. Right
	 * after setup, currentSound is -1, and play rejects that index, so nothing happens.
	 */
	public final void resume() {
		if (!this.enabled) {
			return;
		}
		this.stopped = false;
		try {
			this.play(this.currentSound, this.looping, true);
		}
		catch (Exception ex) {}
	}

	/**
	 * Synchronized on the instance, so it waits for any running loader or stopAll worker before it
	 * frees every slot, effects included.
	 */
	public final synchronized void release() {
		this.stopped = true;
		for (int i = 0; i < this.players.length; ++i) {
			if (this.players[i] != null) {
				this.players[i].release();
				this.players[i] = null;
			}
		}
		SoundPlayer.preparing = 0;
	}

	public final void setEnabled(final boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * Stops only the track in slot 0, on a separate thread, and leaves effects playing. Like
	 * pause, it does nothing while the player is disabled.
	 */
	public final void stopAll() {
		if (!this.enabled) {
			return;
		}
		new Thread() {
			@Override
			public final void run() {
				synchronized (SoundPlayer.this) {
					try {
						if (SoundPlayer.this.players[0] != null) {
							SoundPlayer.this.players[0].stop();
							Thread.sleep(50L);
						}
					}
					catch (Exception ex) {}
					// released even when stop() throws on a player that is still preparing
					if (SoundPlayer.this.players[0] != null) {
						SoundPlayer.this.players[0].release();
						SoundPlayer.this.players[0] = null;
					}
					SoundPlayer.preparing = 0;
				}
			}
		}.start();
	}

}
