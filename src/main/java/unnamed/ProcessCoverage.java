package unnamed;

/** The visit counts of one process's locations and edges. */
interface ProcessCoverage {
   void add(Object locationOrEdge, int delta);

   void setHeatmap(boolean heatmap);

   void clear();
}
