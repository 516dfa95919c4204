package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.lang.reflect.Field;
import java.util.List;

import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Builds components from a layout XML. An element is a component class (in javax.swing or this
 * package); "name" binds the target's field, "action" sets the owner's action field
 * of that name, "layout" is border, y or flow, "constraint" goes with the add to the parent, any other
 * attribute calls its setter. A split pane takes two children, a scroll pane one.
 */
public final class ResourceLoader {
   private final Object owner;

   public ResourceLoader(Object owner) {
      this.owner = owner;
   }

   /** The root element stands for the target, whose named fields it binds. */
   public Object load(String xmlResource, Object target) {
      try {
         return this.build(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(ResourceLoader.class.getResourceAsStream("/" + xmlResource)).getDocumentElement(), target, target);
      } catch (Exception e) {
         throw new IllegalStateException(xmlResource, e);
      }
   }

   public Object create(String xmlResource) {
      return this.load(xmlResource, null);
   }

   private Component build(Element e, Object made, Object target) throws Exception {
      String tag = e.getTagName();
      Component c = (Component)(made != null ? made : Class.forName((JComponent.class.getResource("/javax/swing/" + tag + ".class") != null ? "javax.swing." : "unnamed.") + tag).getConstructor().newInstance());
      if (e.hasAttribute("action")) {
         c.getClass().getMethod("setAction", Action.class).invoke(c, field(this.owner, e.getAttribute("action")).get(this.owner));
      }
      if (e.hasAttribute("name")) {
         field(target, e.getAttribute("name")).set(target, c);
      }
      String layout = e.getAttribute("layout");
      if (!layout.isEmpty()) {
         ((Container)c).setLayout(layout.equals("border") ? new BorderLayout() : layout.equals("y") ? new BoxLayout((Container)c, BoxLayout.Y_AXIS) : new FlowLayout(FlowLayout.LEFT));
      }
      NamedNodeMap attributes = e.getAttributes();
      for (int i = 0; i < attributes.getLength(); i++) {
         if (!List.of("name", "action", "layout", "constraint").contains(attributes.item(i).getNodeName())) {
            set(c, attributes.item(i).getNodeName(), attributes.item(i).getNodeValue());
         }
      }
      int side = 0;
      for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
         if (n instanceof Element) {
            Component child = this.build((Element)n, null, target);
            String constraint = ((Element)n).getAttribute("constraint");
            if (c instanceof JScrollPane) {
               ((JScrollPane)c).setViewportView(child);
            } else if (c instanceof JSplitPane) {
               ((JSplitPane)c).add(child, side++ == 0 ? JSplitPane.LEFT : JSplitPane.RIGHT);
            } else if (constraint.isEmpty()) {
               // add(Component) itself: SplitContainer takes its two sides through it.
               ((Container)c).add(child);
            } else {
               ((Container)c).add(child, constraint);
            }
         }
      }
      return c;
   }

   // Fields of the superclasses count too, private ones included.
   private static Field field(Object o, String name) throws NoSuchFieldException {
      for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
         for (Field f : c.getDeclaredFields()) {
            if (f.getName().equals(name)) {
               f.setAccessible(true);
               return f;
            }
         }
      }
      throw new NoSuchFieldException(name);
   }

   private static void set(Object o, String attribute, String value) throws Exception {
      String setter = "set" + Character.toUpperCase(attribute.charAt(0)) + attribute.substring(1);
      for (Class<?> t : List.of(String.class, int.class, boolean.class, double.class)) {
         try {
            o.getClass().getMethod(setter, t).invoke(o, t == String.class ? value : t == int.class ? Integer.valueOf(value) : t == boolean.class ? Boolean.valueOf(value) : Double.valueOf(value));
            return;
         } catch (NoSuchMethodException | NumberFormatException e) {
            // The setter takes another type.
         }
      }
      throw new NoSuchMethodException(setter);
   }
}
