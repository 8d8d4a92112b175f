package app.util3

import io.reactivex.rxjava3.core.Observable

/** The streams of an ExoAudioPlayer that the audio panels follow: its states and its positions. */
object PlaybackObservables {
  /** The player's states, only those named. */
  fun filteredEvents(player: ExoAudioPlayer, vararg states: PlayerState): Observable<PlayerState> =
    player.stateSubject.filter { it in states }

  /** The playback position in seconds, every 100 ms while playing and the full duration at the end. */
  fun observeLevels(player: ExoAudioPlayer): Observable<Double> = player.positionSubject

  /** As observeLevels, completing when the player ends. */
  fun observeLevelsUntilEnded(player: ExoAudioPlayer): Observable<Double> =
    player.positionSubject.takeUntil(filteredEvents(player, PlayerState.ENDED))
}
