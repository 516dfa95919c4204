package unnamed;

/** No simulation runs as a task yet: the symbolic panel's field only ever holds null. */
final class SimulationTask {
}
