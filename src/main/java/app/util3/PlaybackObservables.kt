package app.util3

import jp.b0_2

/** The streams of an ExoAudioPlayer that the audio panels follow: its states and its positions. */
object PlaybackObservables {
  /** The player's states, only those named. */
  fun filteredEvents(player: ExoAudioPlayer, vararg states: PlayerState): b0_2<PlayerState> =
    player.stateSubject.h2 { it in states }

  /** The playback position in seconds, every 100 ms while playing and the full duration at the end. */
  fun observeLevels(player: ExoAudioPlayer): b0_2<Double> = player.positionSubject

  /** As observeLevels, completing when the player ends. */
  fun observeLevelsUntilEnded(player: ExoAudioPlayer): b0_2<Double> =
    b0_2(player.positionSubject.rx.takeUntil(filteredEvents(player, PlayerState.ENDED).rx))
}
