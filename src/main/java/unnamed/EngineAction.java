package unnamed;

import com.uppaal.engine.Engine;

import javax.swing.AbstractAction;

/** An action that talks to the engine it is given. */
public abstract class EngineAction extends AbstractAction {
   protected Engine engine;

   public void setEngine(Engine engine) {
      this.engine = engine;
   }
}
