/*
 * Bukkit plugin for player homes, named warps, per-world spawn points, warp signs and a /back
 * location. Warps and spawns are loaded from the config into maps in onEnable, and each set or
 * delete updates both the map and the saved config. Homes live only in the config and are read
 * each time a command uses them. The shared back map takes the player's location before each
 * teleport the plugin makes, at login and at death. onCommand dispatches on the command name and
 * acts only for player senders.
 */
package valdevia;

import java.util.HashMap;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.block.Sign;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Serves as both the plugin's main class and its event listener; onEnable registers this same
 * instance for events.
 */
public class wm_main extends JavaPlugin implements Listener {
	//message color
	private ChatColor msgColor = ChatColor.GREEN;
  
	/**
	 * Keyed by player name, one saved location per player; each teleport overwrites it, and quit
	 * or kick removes it.
	 */
	private HashMap<String, Location> back = new HashMap<String, Location>();
	/**
	 * Keyed by the World object. Worlds with no entry fall back to the world's own spawn location
	 * in /spawn and on respawn.
	 */
	private HashMap<World, Location> spawns = new HashMap<World, Location>();
	/**
	 * In-memory copy of the config's Warps section. HashMap lookup makes warp names
	 * case-sensitive.
	 */
	private HashMap<String, Location> warps = new HashMap<String, Location>();
	
	 /**
	  * saveDefaultConfig writes the bundled config only when no config file exists yet, so the
	  * reads below see either that default or the saved data.
	  */
	 public void onEnable() {
		 //listeners and config
		 this.getServer().getPluginManager().registerEvents(this, this);
		 saveDefaultConfig();
		 
		 //spawns
		 Location loc = null;
		 // Only worlds loaded at enable time are checked, so a spawn saved for a world loaded
		 // later is not in the map until /setspawn is run there.
		 for(World world : Bukkit.getWorlds()){
			 if(getConfig().contains("Spawn." + world.getName())) {
				 loc = new Location(world,
						 getConfig().getDouble("Spawn." + world.getName() + ".x"),
						 getConfig().getDouble("Spawn." + world.getName() + ".y"),
						 getConfig().getDouble("Spawn." + world.getName() + ".z"),
						 Float.valueOf(getConfig().getString("Spawn." + world.getName() + ".yaw")),
						 Float.valueOf(getConfig().getString("Spawn." + world.getName() + ".pitch")));
			 spawns.put(world , loc);
			 }
		 }
		 //warps
		 for(String str : getConfig().getConfigurationSection("Warps").getKeys(false)){
			 // A warp whose world is not loaded is left out of the map but stays in the config, so
			 // /warps still lists it.
			 World world = Bukkit.getWorld(getConfig().getString("Warps." +str + ".world"));
			 if( world == null) 
				 continue;
			 loc = new Location(world,
					 getConfig().getDouble("Warps." +str + ".x"), 
				 	 getConfig().getDouble("Warps." +str + ".y"),
				 	 getConfig().getDouble("Warps." +str + ".z"),
				 	 Float.valueOf(getConfig().getString("Warps." +str + ".yaw")),
				 	 Float.valueOf(getConfig().getString("Warps." +str + ".pitch")));
			 warps.put(str, loc);
			 }
		}
	 
	//Spawn
	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent evt) {
		 // Runs on every join, not only the first, and sends the player to the configured spawn of
		 // the world they are in.
		 Location loc = spawns.get(evt.getPlayer().getWorld());
		 if(loc != null)
			 evt.getPlayer().teleport(loc);
	}
	
	//Back
	@EventHandler
	public void onPlayerLogin(PlayerLoginEvent evt) {
		// Seeds the back entry at login so /back has a target from the start of the session.
		back.put(evt.getPlayer().getName(), evt.getPlayer().getLocation());
	}
	@EventHandler
	public void onPlayerQuit(PlayerQuitEvent evt) {
		// Drops the entry when the player leaves, so the map keeps only online players between
		// sessions.
		back.remove(evt.getPlayer().getName());
	}
	@EventHandler
	public void onPlayerKick(PlayerKickEvent evt) {
		back.remove(evt.getPlayer().getName());
	}
	
	//Warp signs
	 @EventHandler
	 public void onPlayerInteract(PlayerInteractEvent evt) {
		 // Only right-clicks on wall-sign blocks are handled; any other block or action is
		 // ignored.
		 if(evt.getAction().equals(Action.RIGHT_CLICK_BLOCK)&& evt.getClickedBlock().getType().equals(Material.WALL_SIGN)){
			 Sign sgn = (Sign)evt.getClickedBlock().getState();
			 // The "[warp]" tag on the first line is matched ignoring case. The second line must
			 // match a warp name exactly.
			 if(sgn.getLine(0).equalsIgnoreCase("[warp]")){
				 Player ply = evt.getPlayer();
				 if(sgn.getLine(1).isEmpty())
					 ply.sendMessage(msgColor + "Undefined warp.");
					else if(warps.containsKey(sgn.getLine(1))){
						ply.sendMessage(msgColor + "Warping.");
						// The current spot is saved before the teleport so /back returns here.
						back.put(evt.getPlayer().getName() , evt.getPlayer().getLocation());
						ply.teleport(warps.get(sgn.getLine(1)));
					}
					else ply.sendMessage(msgColor + "Unknown warp.");
					}
			 }
		 }
	
	 //Warp sign creation
	 @EventHandler
	 public void onSignChange(SignChangeEvent evt){
		// Checks the sign when its text is written. A sign with an empty or unknown destination is
		// broken at once.
		if(evt.getLine(0).equalsIgnoreCase("[warp]")){
			if( evt.getLine(1).isEmpty()){
				// breakNaturally drops the sign as an item, so the player gets it back.
				evt.getBlock().breakNaturally();
				evt.getPlayer().sendMessage(msgColor + "Destination can't be empty");
			}
			else if(warps.containsKey(evt.getLine(1)))
				evt.getPlayer().sendMessage(msgColor + "Warp Sign created.");
			else{
				evt.getBlock().breakNaturally();
				evt.getPlayer().sendMessage(msgColor + "Unknown warp.");
				}
		}
	}
	 
	 //Main
	 public boolean onCommand(CommandSender sender, Command cmd, String label,
				String[] args) {
			// Every command from a non-player sender reaches the final return false.
			if( sender instanceof Player){
				//Sethome
				 if (cmd.getName().equalsIgnoreCase("sethome")) {
						// With no argument the home is named "home". Any arguments after the first
						// are ignored.
						String home = "home";
						if(args.length > 0){
							home = args[0];
						}
						// A dot would split the config path into nested sections, so "a.b" would
						// end up under Homes.<player>.a.b.
						if(home.contains(".")){
							sender.sendMessage(msgColor + "A home name can't contain a dot.");
							return true;
						}
						Location p_loc = ((Player) sender).getLocation();
						// Layout is Homes.<player>.<home>.{world,x,y,z,yaw,pitch}. Setting a home
						// with an existing name overwrites it.
						getConfig().set("Homes." + sender.getName() + "." + home + ".world", p_loc.getWorld().getName());
						getConfig().set("Homes." + sender.getName() + "." + home + ".x", p_loc.getX());
						getConfig().set("Homes." + sender.getName() + "." + home + ".y", p_loc.getY());
						getConfig().set("Homes." + sender.getName() + "." + home + ".z", p_loc.getZ());

						getConfig().set("Homes." + sender.getName() + "." + home + ".yaw", p_loc.getYaw());
						getConfig().set("Homes." + sender.getName() + "." + home + ".pitch", p_loc.getPitch());

						// Written to disk at once, because homes are kept only in the config.
						this.saveConfig();
						sender.sendMessage(msgColor + "Home set");
						return true;
				}
				 
				 //Home
				else if(cmd.getName().equalsIgnoreCase("home")){
					// Sent before the checks, so the player sees it even when the home or its
					// world is missing.
					sender.sendMessage(msgColor + "Warping you home");
					String home = "home";
					if(args.length > 0){
						home = args[0];
					}
					if(!getConfig().contains("Homes." +sender.getName() + "."+home)){
						sender.sendMessage(msgColor + "The home " + home +  " isn't defined.");
						return true;
					}
					// The world is looked up by its stored name when the command runs, so a home
					// in an unloaded world is refused.
					World world = Bukkit.getServer().getWorld(getConfig().getString("Homes." + sender.getName() + "." +home + ".world"));
					if(world == null ){
						sender.sendMessage(msgColor + "The world " + getConfig().getString("Homes." + sender.getName() + "." +home + ".world") + " doesn't exist.");
						return true;
					}
					// Stored only after both checks pass, so a failed /home leaves the old back
					// location in place.
					back.put(sender.getName(), ((Player)sender).getLocation());
					Location loc = new Location(world, 
					getConfig().getDouble("Homes." + sender.getName() + "." + home + ".x" ) ,
					getConfig().getDouble("Homes." + sender.getName() + "." + home + ".y" ) ,
					getConfig().getDouble("Homes." + sender.getName() + "." + home + ".z" ) ,
					Float.valueOf(getConfig().getString("Homes." + sender.getName() + "." + home + ".yaw" )),
					Float.valueOf(getConfig().getString("Homes." + sender.getName() + "." + home + ".pitch" )));
					((Player)sender).teleport(loc);
					return true;
				}
				
				//back
				else if(cmd.getName().equalsIgnoreCase("back")) {
						// Swaps the two locations: the current spot becomes the new back target,
						// so running /back twice returns to where the player started. With no
						// entry it does nothing and sends no message.
						if(back.containsKey(sender.getName())){
							Location loc = back.get(sender.getName());
							back.put(sender.getName(), ((Player)sender).getLocation());
							((Player)sender).teleport(loc);
						}
						return true;
				}
				
				//Delhome
				else if(cmd.getName().equalsIgnoreCase("delhome")){
					String home = "home";
					if(args.length > 0){
						home = args[0];
					}
				if(!getConfig().contains("Homes." +sender.getName() + "." + home)){
					sender.sendMessage(msgColor + "The home " +home+ " doesn't exist.");
				}
				else{
					// Setting the home's section to null removes all six of its keys at once.
					getConfig().set("Homes." + sender.getName() + "." + home , null );
					
					this.saveConfig();
					sender.sendMessage(msgColor + "Home " +home +" deleted");
				}
				return true;
			}
				//Homes
				else if(cmd.getName().equalsIgnoreCase("homes")){
					String homes = "";
					if(!getConfig().contains("Homes." +sender.getName())){
						sender.sendMessage(msgColor +"You don't have any home set.");
						return true;
					}
					else{
						// Only the direct children of the player's section are listed; these are
						// the home names.
						Set<String> set = getConfig().getConfigurationSection("Homes."+sender.getName()).getKeys(false);	
						Object[] names = set.toArray();
						// Joins the names with ", " and ends with ".". For the keys home, base and
						// farm the result is "home, base, farm.".
						for( int i=0; i<names.length; i++){
							if( i+1 == names.length){
								homes += names[i]+".";
							}
							else homes += names[i]+", ";
						}
				}
				sender.sendMessage(msgColor +"Homes: "+ homes);
				return true;
			}
				//Spawn
				else if(cmd.getName().equalsIgnoreCase("spawn")){
					sender.sendMessage(msgColor + "Warping to spawn");
					// A configured spawn takes priority. Otherwise the world's own spawn location
					// is used. Both branches save the back location first.
					if(spawns.containsKey(((Player)sender).getWorld())){
						Location loc = spawns.get(((Player)sender).getWorld());
						back.put(sender.getName(), ((Player)sender).getLocation());
						((Player)sender).teleport(loc);
					}
					else{
						back.put(sender.getName(), ((Player)sender).getLocation());
						((Player)sender).teleport(((Player)sender).getWorld().getSpawnLocation());
				}
				return true;
			}
				//Setspawn
			  else if(cmd.getName().equalsIgnoreCase("setspawn")){
				Location p_loc = ((Player)sender).getLocation();
				String world = ((Player)sender).getWorld().getName();
				
				getConfig().set("Spawn."+world+".x", p_loc.getX());
				getConfig().set("Spawn."+world+".y", p_loc.getY());
				getConfig().set("Spawn."+world+".z", p_loc.getZ());
				getConfig().set("Spawn."+world+".yaw", p_loc.getYaw());
				getConfig().set("Spawn."+world+".pitch", p_loc.getPitch());

				this.saveConfig();
				// Updating the map makes the new spawn take effect at once for joins, /spawn and
				// respawns, without a reload.
				spawns.put(((Player) sender).getWorld(), p_loc);
				sender.sendMessage(msgColor+ "Spawn set");
				return true;
				}
			  
				//Setwarp
			  else if(cmd.getName().equalsIgnoreCase("setwarp")){
				// Anything but exactly one argument returns false, so Bukkit shows the command's
				// usage.
				if( args.length != 1 )
					return false;
				String str = args[0]; 
				if(str.contains(".")){
					sender.sendMessage(msgColor + "A warp name can't contain a dot.");
					return true;
				}
				Location p_loc = ((Player)sender).getLocation();
				String world = ((Player)sender).getWorld().getName();
				
				// Layout is Warps.<name>.{world,x,y,z,yaw,pitch}. An existing warp with the same
				// name is overwritten.
				getConfig().set("Warps."+str+".world", world);
				getConfig().set("Warps."+str+".x", p_loc.getX());
				getConfig().set("Warps."+str+".y", p_loc.getY());
				getConfig().set("Warps."+str+".z", p_loc.getZ());
				getConfig().set("Warps."+str+".yaw", p_loc.getYaw());
				getConfig().set("Warps."+str+".pitch", p_loc.getPitch());

				this.saveConfig();
				warps.put(str, ((Player)sender).getLocation());
				sender.sendMessage(msgColor+ "Warp set");
				return true;
									}
				//Warp
				else if(cmd.getName().equalsIgnoreCase("warp")){
					if( args.length != 1 )
						return false;
					String str = args[0];
					// The name must match exactly, as on warp signs.
					if(warps.containsKey(str)){
						sender.sendMessage(msgColor + "Warping.");
						back.put(sender.getName(), ((Player)sender).getLocation());
						((Player)sender).teleport(warps.get(str));
					}
					else
						sender.sendMessage(msgColor + "Unknown warp.");
					return true;
				}
				
				//Delwarp
				else if(cmd.getName().equalsIgnoreCase("delwarp")){
					if(args.length != 1 )
						return false;
					String str = args[0];
						if(warps.containsKey(str)){
						// Removed from both the map and the config so that signs and the next
						// startup agree.
						warps.remove(str);
						getConfig().set("Warps." + str , null);
				
						this.saveConfig();
						sender.sendMessage(msgColor+ "Warp Deleted.");
					}
					else
						sender.sendMessage(msgColor+ "Unknown warp.");
				return true;
				}
				
				//Warps
				else if(cmd.getName().equalsIgnoreCase("warps")){
						// The list comes from the config rather than the warps map, so it includes
						// warps skipped at startup. This local variable hides the warps field
						// inside this branch.
						String warps = "";
						Set<String> set = getConfig().getConfigurationSection("Warps").getKeys(false);	
						Object[] names = set.toArray();
						for( int i=0; i<names.length; i++){
							if( i+1 == names.length){
								warps += names[i]+".";
							}
							else warps += names[i]+", ";
						}
						sender.sendMessage(msgColor +"Warps: "+ warps);
					return true;
				}
// Visit	
				else if(cmd.getName().equalsIgnoreCase("visit")){	
					OfflinePlayer ply;
					if(args.length == 1){
						// Looks the player up by name so homes of players who are offline can
						// still be visited. The config path uses the name returned by the lookup.
						ply = Bukkit.getOfflinePlayer(args[0]);
						if(ply != null ){
							sender.sendMessage(msgColor + "Warping you to "+ ply.getName() + " home." );
							String home = "home";
							// The one-argument form always targets the other player's home named
							// "home".
							if(!getConfig().contains("Homes." +ply.getName() + "."+home)){
								sender.sendMessage(msgColor + "The home " + home +  " isn't defined.");
								return true;
							}
							World world = Bukkit.getServer().getWorld(getConfig().getString("Homes." +ply.getName() + "." +home + ".world"));
							if(world == null ){
								sender.sendMessage(msgColor + "The world " + getConfig().getString("Homes." +ply.getName() + "." +home + ".world") + " doesn't exist.");
								return true;
							}
							back.put(sender.getName(), ((Player)sender).getLocation());
							Location loc = new Location(world, 
							getConfig().getDouble("Homes." +ply.getName() + "." + home + ".x" ) ,
							getConfig().getDouble("Homes." +ply.getName() + "." + home + ".y" ) ,
							getConfig().getDouble("Homes." +ply.getName() + "." + home + ".z" ) ,
							Float.valueOf(getConfig().getString("Homes." +ply.getName() + "." + home + ".yaw" )),
							Float.valueOf(getConfig().getString("Homes." +ply.getName() + "." + home + ".pitch" )));
							((Player)sender).teleport(loc);
							return true;
						}
					}
					else if(args.length == 2){
							ply = Bukkit.getOfflinePlayer(args[0]);
							if(ply != null ){
								// The two-argument form takes the home name from the second
								// argument.
								String home = args[1];
								sender.sendMessage(msgColor + "Warping you to "+ ply.getName() + " " + home + "." );
								if(!getConfig().contains("Homes." +ply.getName() + "."+home)){
									sender.sendMessage(msgColor + "The home " + home +  " isn't defined.");
									return true;
								}
								World world = Bukkit.getServer().getWorld(getConfig().getString("Homes." +ply.getName() + "." +home + ".world"));
								if(world == null ){
									sender.sendMessage(msgColor + "The world " + getConfig().getString("Homes." +ply.getName() + "." +home + ".world") + " doesn't exist.");
									return true;
								}
								back.put(sender.getName(), ((Player)sender).getLocation());
								Location loc = new Location(world, 
								getConfig().getDouble("Homes." +ply.getName() + "." + home + ".x" ) ,
								getConfig().getDouble("Homes." +ply.getName() + "." + home + ".y" ) ,
								getConfig().getDouble("Homes." +ply.getName() + "." + home + ".z" ) ,
								Float.valueOf(getConfig().getString("Homes." +ply.getName() + "." + home + ".yaw" )),
								Float.valueOf(getConfig().getString("Homes." +ply.getName() + "." + home + ".pitch" )));
								((Player)sender).teleport(loc);
								return true;
							}
					}	
					// Reached when the argument count is neither one nor two, which shows the
					// usage message.
					return false;
				}
				
				//Homelist
				else if(cmd.getName().equalsIgnoreCase("hlist")){
					OfflinePlayer ply;
					if(args.length > 0){
					// The target's name from this lookup builds the config path, so the listing
					// reads Homes.<that name>.
					ply = Bukkit.getOfflinePlayer(args[0]);
					if(ply != null){
						String homes = "";
						if(!getConfig().contains("Homes." +ply.getName())){
							sender.sendMessage(msgColor +"The player "+ ply.getName() + " doesn't have any home set.");
							return true;
						}
						else{
							Set<String> set = getConfig().getConfigurationSection("Homes."+ply.getName()).getKeys(false);	
							Object[] names = set.toArray();
							for( int i=0; i<names.length; i++){
								if( i+1 == names.length){
									homes += names[i]+".";
								}
								else homes += names[i]+", ";
							}
						}
						sender.sendMessage(msgColor +"Homes: "+ homes);
						return true;
						
					}
					else{
						sender.sendMessage(msgColor + "Unknown player " + args[0]);
						return true;
					}
					}	
					// With no player argument the usage message is shown.
					return false;
				}
			}
			// Also reached for any command name not handled above.
			return false;
	}
	
	 @EventHandler
	 public void onPlayerDeath(PlayerDeathEvent evt){
		 // Saves the death location so /back after respawning returns the player to where they
		 // died.
		 back.put(evt.getEntity().getName(), evt.getEntity().getPlayer().getLocation());
	 }
	 
	 //Spawn
	 @EventHandler
	 public void onPlayerRespawn(PlayerRespawnEvent evt){
		// Uses the world the player is in when the respawn event fires.
		World world = evt.getPlayer().getWorld();
			Location loc = null;
			if(spawns.containsKey(world)){
				loc = spawns.get(world);
				
				// Logs the configured spawn location that is about to be used.
				getLogger().info(loc+"");
			}
			else loc = world.getSpawnLocation();
			// Always replaces the respawn location the server chose with the configured spawn or
			// the world spawn.
			evt.setRespawnLocation(loc);
	 }
}
