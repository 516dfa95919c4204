// Stand-in for the model library's compiled system, made by Engine.compile from a Document:
// processes, int variables, clocks (t(0), the global time, first) and the strategy names.
package com.uppaal.model.system;

import com.uppaal.model.core2.Document;
import java.util.List;

public final class UppaalSystem {
    public static final class SupportedMethods {
        /**
         * Fixed to true in this stub, whereas the library fills in the supported methods from what
         * the engine reports for the compiled model.
         */
        public boolean stochastic = true;
    }

    /** One Gantt row per process. */
    public final class GanttChart {
        /**
         * Gives one row per process in this stub, while the library builds its rows from the
         * model's gantt declaration.
         */
        public int noOfRows() {
            return processes.size();
        }

        public String getRowName(int row) {
            return processes.get(row).getName();
        }
    }

    private final Document document;
    private final List<SystemProcess> processes;
    private final List<String> variables;
    private final List<String> clocks;
    private final List<String> strategies;
    private final SupportedMethods methods = new SupportedMethods();
    private final GanttChart gantt = new GanttChart();

    public UppaalSystem(Document document, List<SystemProcess> processes, List<String> variables, List<String> clocks, List<String> strategies) {
        this.document = document;
        this.processes = processes;
        this.variables = variables;
        this.clocks = clocks;
        this.strategies = strategies;
    }

    public Document getDocument() {
        return document;
    }

    public int getNoOfProcesses() {
        return processes.size();
    }

    public SystemProcess getProcess(int i) {
        return processes.get(i);
    }

    public int getNoOfVariables() {
        return variables.size();
    }

    public String getVariableName(int i) {
        return variables.get(i);
    }

    public int getNoOfClocks() {
        return clocks.size();
    }

    public String getClockName(int i) {
        return clocks.get(i);
    }

    public List<String> getClockNames() {
        return clocks;
    }

    /** The names of the model's "strategy Name = ..." queries. */
    public List<String> getStrategyNames() {
        return strategies;
    }

    public SupportedMethods getSupportedMethods() {
        return methods;
    }

    public GanttChart getGanttChart() {
        return gantt;
    }
}
