/*
 * Fills a module palette with one ModuleButton per available component, each built around a
 * freshly constructed prototype of that component. The only method adds the buttons in a fixed
 * sequence grouped by kind: gates and timing sources, sources and outputs, flip-flops and
 * memories, arithmetic and comparison functions, then the remaining parts. The panel's behaviour
 * beyond that list comes from ModulePanel.
 */
package sim.lib;

import sim.ModuleButton;
import sim.ModulePanel;
import sim.lib.functions.Add;
import sim.lib.functions.BitwiseAnd;
import sim.lib.functions.BitwiseOr;
import sim.lib.functions.BitwiseXor;
import sim.lib.functions.Complement;
import sim.lib.functions.Decrement;
import sim.lib.functions.Divide;
import sim.lib.functions.Equal;
import sim.lib.functions.EqualTo;
import sim.lib.functions.Greater;
import sim.lib.functions.GreaterOrEqual;
import sim.lib.functions.GreaterOrEqualThan;
import sim.lib.functions.GreaterThan;
import sim.lib.functions.Increment;
import sim.lib.functions.Less;
import sim.lib.functions.LessOrEqual;
import sim.lib.functions.LessOrEqualThan;
import sim.lib.functions.LessThan;
import sim.lib.functions.Minus;
import sim.lib.functions.Multiply;
import sim.lib.functions.Negate;
import sim.lib.functions.NotEqual;
import sim.lib.functions.NotEqualTo;
import sim.lib.functions.ShiftLeft;
import sim.lib.functions.ShiftRight;
import sim.lib.gates.GateAND;
import sim.lib.gates.GateNAND;
import sim.lib.gates.GateNOR;
import sim.lib.gates.GateNOT;
import sim.lib.gates.GateOR;
import sim.lib.gates.GateXOR;
import sim.lib.memory.Dflipflop;
import sim.lib.memory.JKflipflop;
import sim.lib.memory.RSflipflop;
import sim.lib.memory.Ram;
import sim.lib.memory.Register;
import sim.lib.memory.Rom;
import sim.lib.memory.ShiftRegister;
import sim.lib.others.Decoder;
import sim.lib.others.Demultiplexer;
import sim.lib.others.Encoder;
import sim.lib.others.FullAdder;
import sim.lib.others.HalfAdder;
import sim.lib.others.Module;
import sim.lib.others.Multiplexer;
import sim.lib.others.PulseGenerator;
import sim.lib.others.TristateBuffer;
import sim.lib.outputs.BusLed;
import sim.lib.outputs.Led;
import sim.lib.outputs.Pin;
import sim.lib.sorces.BusConstant;
import sim.lib.sorces.Button;
import sim.lib.sorces.Clock;
import sim.lib.sorces.Constant;
import sim.lib.wires.Fat2ThinFullSplitter;

/**
 * Class to represent a panel with general modules.
 */
public class RtlModulePanel extends ModulePanel
{
    
   /**
    * Each add call passes a new instance, so no two buttons share a module object. The order of
    * the calls is the order in which the buttons are added to the panel, so moving or inserting a
    * line changes where that button appears.
    */
   protected void initialize()
   {
      //
      // Digital Components
      //
      add( new ModuleButton( new GateNOT() ) );
      add( new ModuleButton( new GateXOR() ) );
      add( new ModuleButton( new GateAND() ) );
      add( new ModuleButton( new GateOR() ) );
      add( new ModuleButton( new GateNAND() ) );
      add( new ModuleButton( new GateNOR() ) );
      add( new ModuleButton( new TristateBuffer() ) );
      // Clock and PulseGenerator sit with the gates rather than with the other sources below.
      add( new ModuleButton( new Clock() ) );
      add( new ModuleButton( new PulseGenerator() ) );

      //
      // Sources and outputs Modules
      //
      add( new ModuleButton( new Constant() ) );
      // Button, BusConstant and the splitter stay in this group even though not all of them are
      // outputs; keep the group intact when reordering.
      add( new ModuleButton( new Button() ) );
      add( new ModuleButton( new BusConstant() ) );
      add( new ModuleButton( new Fat2ThinFullSplitter() ) );
      add( new ModuleButton( new Led() ) );
      add( new ModuleButton( new BusLed() ) );

      //
      // Flip-flops, memories and combinational Modules
      //
      add( new ModuleButton( new JKflipflop() ) );
      add( new ModuleButton( new Dflipflop() ) );
      add( new ModuleButton( new RSflipflop() ) );
      add( new ModuleButton( new Multiplexer() ) );
      add( new ModuleButton( new Demultiplexer() ) );
      add( new ModuleButton( new FullAdder() ) );
      add( new ModuleButton( new HalfAdder() ) );
      add( new ModuleButton( new Ram() ) );
      add( new ModuleButton( new Rom() ) );
      add( new ModuleButton( new ShiftRegister() ) );
      add( new ModuleButton( new Register() ) );

      //
      // Arithmetic Unit Components
      //
      add( new ModuleButton( new Increment() ) );
      add( new ModuleButton( new Decrement() ) );
      add( new ModuleButton( new Negate() ) );
      add( new ModuleButton( new Complement() ) );
      add( new ModuleButton( new ShiftLeft() ) );
      add( new ModuleButton( new ShiftRight() ) );

      // These six comparison modules are listed as a block apart from the second comparison block
      // further down, so each family stays together in the palette.
      add( new ModuleButton( new EqualTo() ) );
      add( new ModuleButton( new NotEqualTo() ) );
      add( new ModuleButton( new LessThan() ) );
      add( new ModuleButton( new LessOrEqualThan() ) );
      add( new ModuleButton( new GreaterThan() ) );
      add( new ModuleButton( new GreaterOrEqualThan() ) );

      // The four two-operand arithmetic modules follow the comparisons.
      add( new ModuleButton( new Add() ) );
      add( new ModuleButton( new Minus() ) );
      add( new ModuleButton( new Multiply() ) );
      add( new ModuleButton( new Divide() ) );

      add( new ModuleButton( new BitwiseAnd() ) );
      add( new ModuleButton( new BitwiseOr() ) );
      add( new ModuleButton( new BitwiseXor() ) );

      // Second comparison family, in the same equal, not equal, less, less or equal, greater,
      // greater or equal order as the first.
      add( new ModuleButton( new Equal() ) );
      add( new ModuleButton( new NotEqual() ) );
      add( new ModuleButton( new Less() ) );
      add( new ModuleButton( new LessOrEqual() ) );
      add( new ModuleButton( new Greater() ) );
      add( new ModuleButton( new GreaterOrEqual() ) );

      //
      // Other Components
      //
      add( new ModuleButton( new Encoder() ) );
      add( new ModuleButton( new Decoder() ) );
      add( new ModuleButton( new Pin() ) );
      add( new ModuleButton( new Module() ) );
   }
      
}
