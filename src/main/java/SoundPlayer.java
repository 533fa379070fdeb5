/*
 * Plays audio resources through MMAPI players, choosing a strategy from GameEngine flags. Normally
 * players live in a Hashtable keyed by resource ID and are reused across plays. With soundCpet
 * set, play builds a fresh uncached player each time, and stopping acts only on currentPlayer. The
 * single instance is registered as PlayerListener when loopSound is set so that looped sounds are
 * restarted by hand. preload prepares players ahead of play, stopPlayer and stopAll halt them, and
 * releasePlayer closes and forgets one.
 */
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

public final class SoundPlayer implements PlayerListener
{

		public static boolean soundEnabled = true;
		public static boolean musicEnabled = true;
		/**
		 * Last player started by play; the soundCpet stop paths and the loop restart in
		 * playerUpdate compare against it.
		 */
		private static Player currentPlayer = null;
		/**
		 * Maps Integer resource IDs to their Player.
		 */
		private static Hashtable playerCache = new Hashtable();
		/**
		 * Indica si el player tiene que reproducirse de forma continua (en caso de que {@link GameEngine#loopSound} sea
		 * setteado a true). Cada vez que el player termina y el flag esta activado, el player se reproduce nuevamente.
		 */
		private static boolean loopCurrent = false;
		private static SoundPlayer instance = new SoundPlayer();

		private SoundPlayer()
		{
				if (GameEngine.loopSound)
				{
						SoundPlayer.instance = this;
				}
		}

		public static void preload(final int resourceID)
		{
				// An ID of 0 means no sound, so nothing is loaded.
				if (resourceID == 0)
				{
						return;
				}

				// Even with sound disabled, the resource is reported through Resources.markLoaded,
				// so loading still counts it as done.
				if (GameEngine.noSound)
				{
						Resources.markLoaded(resourceID);
						return;
				}

				if (SoundPlayer.playerCache == null)
				{
						SoundPlayer.playerCache = new Hashtable();
				}

				final Integer key = new Integer(resourceID);
				// A cached player is reused, except under soundCpet, where the old one is closed
				// and a new one is built.
				if (SoundPlayer.playerCache.get(key) == null || GameEngine.soundCpet)
				{
						if (GameEngine.soundCpet)
						{
								releasePlayer(resourceID);
						}
						// Créese el player a almacenar.
						final Player player = createPlayer(resourceID, null, 0);
						try
						{
								// Only one of realize or prefetch runs, with realize taking
								// priority; a failure here still caches the player.
								if (GameEngine.realizeSound)
								{
										player.realize();
								}
								else if (GameEngine.prefetchSound)
								{
										player.prefetch();
								}
						}
						catch (final Exception e)
						{
						}

						// createPlayer returns null when the player cannot be built, and null is
						// never cached.
						if (player != null)
						{
								SoundPlayer.playerCache.put(key, player);
						}
						Resources.markLoaded(resourceID);
				}

		}

		/**
		 * Crea el player para el recurso de audio indicado, según el tipo codificado en su identificador.
		 */
		private static Player createPlayer(final int resourceID, final byte[] stream, final int length)
		{
				String fileType = null;
				// Bits 24 to 28 of the ID select the MIME type; for example 0x0B000000 gives
				// "audio/midi", and any unlisted value falls back to "audio/x-wav".
				switch (resourceID & 0x1F000000)
				{
						case 0x0B000000:
										fileType = "audio/midi";
								break;

						case 0x0A000000:
										fileType = "audio/mpeg";
								break;

						case 0x12000000:
										fileType = "audio/amr";
								break;

						case 0x10000000:
										fileType = "audio/adpcm";
								break;

						default:
										fileType = "audio/x-wav";
								break;
				}
				// Create the sound player.
				Player player = null;
				final InputStream in = Resources.openStream(resourceID);
				try
				{
						player = Manager.createPlayer(in, fileType);

						// ¿Hay un volumen a ajustar?
						if (GameEngine.soundVolumeInit != 0)
						{
								// Realícese el player para acceder a sus controles.
								player.realize();

								// The player has to be realized before its VolumeControl can be
								// fetched.
								final VolumeControl control = (VolumeControl)player.getControl("VolumeControl");
								if (control != null)
								{
										// Clamps the configured volume to 0..100 and writes the
										// clamped value back, so later players read the corrected
										// level.
										if (GameEngine.soundVolumeInit < 0)
										{
												GameEngine.soundVolumeInit = 0;
										}

										if (GameEngine.soundVolumeInit > 100)
										{
												GameEngine.soundVolumeInit = 100;
										}

										control.setLevel(GameEngine.soundVolumeInit);
								}
						}
				}
				catch (final Exception e)
				{
						// Sound couldn't be created.
						if (player == null && in != null)
						{
								// Closes the stream only when no player took it over.
								try
								{
										in.close();
								}
								catch (final IOException ioe)
								{
								}
						}
				}
				// Null when creation threw before the player existed.
				return player;
		}

		public static void play(final int resourceID, final boolean loop)
		{
				if (GameEngine.noSound)
				{
						return;
				}

				if (!SoundPlayer.soundEnabled || resourceID == 0)
				{
						return;
				}

				// Se asegura que el sonido previo del recurso sea detenido.
				stopPlayer(resourceID);

				// The earlier stopPlayer call ensures a reused cached player is not still running.
				Player player;
				// Under soundCpet the cache is bypassed and every play builds a new player.
				if (GameEngine.soundCpet || SoundPlayer.playerCache == null)
				{
						player = null;
				}
				else
				{
						// Obtenga el player.
						final Integer key = new Integer(resourceID);
						player = (Player)SoundPlayer.playerCache.get(key);
				}
				if (player == null)
				{
						player = createPlayer(resourceID, null, 0);
						if (!GameEngine.soundCpet && SoundPlayer.playerCache != null && player != null)
						{
								SoundPlayer.playerCache.put(new Integer(resourceID), player);
						}
				}
				SoundPlayer.currentPlayer = player;
				try
				{
						if (loop)
						{
								// A loop count of -1 makes MMAPI repeat the sound indefinitely.
								player.setLoopCount(-1);
						}
						else
						{
								player.setLoopCount(1);
						}

						if (GameEngine.prefetchSound)
						{
								player.prefetch();
						}
						if (GameEngine.setMediaTimeSound)
						{
								player.setMediaTime(0);
						}
						// With loopSound, the listener records whether this sound should loop so
						// playerUpdate can restart it at end of media.
						if (GameEngine.loopSound)
						{
								player.addPlayerListener(SoundPlayer.instance);
								loopCurrent = loop;
						}
						player.start();
				}
				catch (final Exception e)
				{
				}
		}

		/**
		 * Detiene todos los sonidos en reproducción.
		 */
		public static void stopAll()
		{
				// Under soundCpet only currentPlayer is tracked, so that single player is stopped
				// and optionally closed.
				if (GameEngine.soundCpet)
				{
						if (SoundPlayer.currentPlayer != null)
						{
								if (GameEngine.loopSound)
								{
										SoundPlayer.currentPlayer.removePlayerListener(instance);
								}

								try
								{
										SoundPlayer.currentPlayer.stop();
										if (GameEngine.closeSound && SoundPlayer.currentPlayer.getState() != Player.CLOSED)
										{
												SoundPlayer.currentPlayer.close();
										}
								}
								catch (final Exception e)
								{
								}
								SoundPlayer.currentPlayer = null;
						}
				}
				else
				{
						// Recorrer tabla de players, y detener todo sonido.
						for (final Enumeration en = playerCache.keys(); en.hasMoreElements();)
						{
								// Stops every cached player by its key.
								stopPlayer(((Integer)en.nextElement()).intValue());
						}
				}
		}

		static void stopPlayer(final int resourceID)
		{
				if (GameEngine.soundCpet)
				{
						if (SoundPlayer.currentPlayer != null)
						{
								if (GameEngine.loopSound)
								{
										SoundPlayer.currentPlayer.removePlayerListener(instance);
								}
								try
								{
										SoundPlayer.currentPlayer.stop();
										if (GameEngine.closeSound && SoundPlayer.currentPlayer.getState() != Player.CLOSED)
										{
												SoundPlayer.currentPlayer.close();
										}
								}
								catch (final Exception e)
								{
								}
								SoundPlayer.currentPlayer = null;
						}
				}
				else
				{
						final Integer key = new Integer(resourceID);
						final Player player = (Player)SoundPlayer.playerCache.get(key);
						// Only started or prefetched players are stopped; after deallocate,
						// prefetch leaves the player ready to start again.
						if (player != null && (player.getState() == Player.STARTED || player.getState() == Player.PREFETCHED))
						{
								try
								{
										player.stop();
										if (GameEngine.loopSound)
										{
												player.removePlayerListener(instance);
										}
										player.deallocate();
										player.prefetch();
								}
								catch (final Exception e)
								{
								}
								if (SoundPlayer.currentPlayer == player)
								{
										SoundPlayer.currentPlayer = null;
								}

								if (GameEngine.soundCpet)
								{
										releasePlayer(resourceID);
								}
						}
				}
		}

		public static void releasePlayer(final int resourceID)
		{
				if (GameEngine.noSound)
				{
						return;
				}

				if (resourceID == 0 || SoundPlayer.playerCache == null)
				{
						return;
				}

				final Integer key = new Integer(resourceID);
				// Removes the entry before closing, so a later play or preload builds a new
				// player.
				final Player p = (Player)SoundPlayer.playerCache.remove(key);
				if (p != null)
				{
						// Libere todos los recursos relacionados al player.
						p.close();
				}
		}

		public final void playerUpdate(final Player player, final String event, final Object eventData)
		{
				System.out.println(event + "");
				try
				{
						if (GameEngine.loopSound)
						{
								// Restarts only the current player, only when it was started with
								// loop and its media has ended, by stopping, prefetching,
								// rewinding to 0 and starting again.
								if (player == currentPlayer && loopCurrent && event.equals(PlayerListener.END_OF_MEDIA))
								{
										// Vuelve a reproducir el player.
										player.stop();
										player.prefetch();
										player.setMediaTime(0);
										player.start();
								}
						}
				}
				catch (final Exception e)
				{
				}
		}
}
