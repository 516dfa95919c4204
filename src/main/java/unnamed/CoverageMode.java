package unnamed;

/** How the process views mark what the trace visited. */
enum CoverageMode {
   DISABLED, NORMAL, HEATMAP
}
