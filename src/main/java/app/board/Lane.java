/*
 * Holds one player's four pawns and animates them along that player's track on a libGDX scene
 * graph. The constructor copies the step list chosen by pathType from LudoGame, lays out the home
 * cells and builds each pawn's images. animateStep moves a pawn one square per call and recurses
 * until the roll is used up. It then updates progress, fixes draw order through reorderActors and
 * the static trace methods, checks for a capture and calls nextTurn on LudoScreen. A captured pawn
 * is walked back by animateBack square by square to its home spot before nextTurn is called. Every
 * board lookup reads LudoScreen.instance.players, so the screen and all its lanes must exist
 * before these methods run.
 */
package app.board;

import app.assets.AssetBundle;
import app.config.LudoGame;
import com.badlogic.gdx.Gdx;
import app.game.LudoScreen;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import java.util.ArrayList;

public class Lane {
	
	/**
	 * Order in which this lane finished, copied from LudoScreen.finishReady when its fourth pawn
	 * reaches home, so 1 means the first lane done.
	 */
	public byte finishSlot;
	public boolean finished;
	float cellSize;
	/**
	 * Scratch coordinates the constructor fills for each home cell before building its Cell.
	 */
	float cellX;
	float cellY;
	/**
	 * Origin of the row of finished pawns, read through getStartX and getStartY in animateStep.
	 */
	private float startX;
	private float startY;
	float unit;
	
	/**
	 * Percentage from 0 to 100 set by updateProgress.
	 */
	private float progress;
	/**
	 * Corner of this lane's home quadrant in design coordinates; home cells and the finish badge
	 * are offset from it.
	 */
	public float baseX;
	public float baseY;
	/**
	 * Always four pawns, indexed 0 to 3; loops over other lanes in this class use the fixed count
	 * 4.
	 */
	public Cell[] cells;
	int index;
	/**
	 * Starts as {6,6}; nothing in this class reads or writes it afterwards.
	 */
	public int[] lastRolls;
	public int type;//parent id
	public String label;
	
	/**
	 * Written by updateProgress: trackLength for each pawn at home, step+1 for each pawn on the
	 * board, zero otherwise.
	 */
	public  int progressSum;
	
	public int activeCount;// how many pawns are on the board
	public int doneCount;// how many pawns have reached home
	/**
	 * A new list holding the same Step objects as the shared LudoGame track chosen by pathType;
	 * only the list is new, not its elements.
	 */
	public ArrayList<Step> steps;
	
	/**
	 * pathType picks the track, quadrant, finish row and circle tint. Values outside 0..3 leave
	 * steps empty and baseX/baseY at zero, while the finish row and cell offsets fall to the type
	 * 3 values.
	 */
	public Lane(int i,Group group,String imagePath,AssetBundle assets,int pathType){
		cells=new Cell[4];
		
		unit=LudoScreen.unit;
		cellSize=1.0f*unit;
		index=i;
		lastRolls=new int[]{6,6};
		label="";
		type=pathType;
		progressSum=0;
		
		steps=new ArrayList<Step>();
		
		// Step indices used later in animateStep, animateBack and isEnemyActiveAt are positions in
		// this list.
		if(pathType==0)
		{
			for(int j=0;j<LudoGame.mainTrack.size();j++)
			{
				Step ss=LudoGame.mainTrack.get(j);
				steps.add(ss);
			}
		}
		else if(pathType==1)
		{
			for(int j=0;j<LudoGame.redPath.size();j++)
			{
				Step ss=LudoGame.redPath.get(j);
				steps.add(ss);
			}
		}
		else if(pathType==2)
		{
			for(int j=0;j<LudoGame.bluePath.size();j++)
			{
				Step ss=LudoGame.bluePath.get(j);
				steps.add(ss);
			}
		}
		else if(pathType==3)
		{
			for(int j=0;j<LudoGame.greenPath.size();j++)
			{
				Step ss=LudoGame.greenPath.get(j);
				steps.add(ss);
			}
		}
		

		// Quadrant corner as a fraction of the design size; for example, type 2 sits at 60% of the
		// width and 57% of the height.
		if(pathType==0)
		{
			baseX=0f;
			baseY=LudoGame.designHeight*0.24f;
		}
		else if(pathType==1)
		{

			baseX=0f;
			baseY=LudoGame.designHeight*0.57f;
		}
		else if(pathType==2)
		{

			baseX=LudoGame.designWidth*0.6f;
			baseY=LudoGame.designHeight*0.57f;
		}
		else if(pathType==3)
		{

			baseX=LudoGame.designWidth*0.6f;
			baseY=LudoGame.designHeight*0.24f;
		}
		
		
		// Anchor for pawns that have reached home; animateStep offsets each further finished pawn
		// from here.
		if(pathType==0){
			startX=LudoScreen.boardBorder+6.35f*unit;
			startY=LudoScreen.boardY-unit*9.1f;
		}
		else if(pathType==1){
			startX=LudoScreen.boardBorder+5.8f*unit;
			startY=LudoScreen.boardY-unit*7.2f;
		}
		else if(pathType==2){
			startX=LudoScreen.boardBorder+6.35f*unit;
			startY=LudoScreen.boardY-unit*6.8f;
		}
		else {
			startX=LudoScreen.boardBorder+8.25f*unit;
			startY=LudoScreen.boardY-unit*7.2f;
		}
		
		// Home cells form a 2x2 square. j 0 and 1 share the left column and j 2 and 3 the right
		// one, two units apart. j 0 and 3 form the lower row and j 1 and 2 the upper row. The
		// small per-type y differences only nudge the placement.
		for (byte j = 0; j < 4; j++) {

			if(pathType==0)
			{
				if(j==0)
				{
					cellX=baseX+1.3f*unit;
					cellY=baseY+1.7f*unit;
				}
				else if(j==1)
				{
					cellX=baseX+1.3f*unit;
					cellY=baseY+3.65f*unit;
				}
				else if(j==2)
				{
					cellX=baseX+3.3f*unit;
					cellY=baseY+3.65f*unit;
				}
				else
				{
					cellX=baseX+3.3f*unit;
					cellY=baseY+1.65f*unit;
				}
			}
			else if(pathType==1)
			{
				if(j==0)
				{
					cellX=baseX+1.3f*unit;
					cellY=baseY+1.8f*unit;
				}
				else if(j==1)
				{
					cellX=baseX+1.3f*unit;
					cellY=baseY+3.75f*unit;
				}
				else if(j==2)
				{
					cellX=baseX+3.3f*unit;
					cellY=baseY+3.75f*unit;
				}
				else
				{
					cellX=baseX+3.3f*unit;
					cellY=baseY+1.75f*unit;
				}	
			}

			else if(pathType==2)
			{
				if(j==0)
				{
					cellX=baseX+1.3f*unit;
					cellY=baseY+1.75f*unit;
				}
				else if(j==1)
				{
					cellX=baseX+1.3f*unit;
					cellY=baseY+3.75f*unit;
				}
				else if(j==2)
				{
					cellX=baseX+3.3f*unit;
					cellY=baseY+3.75f*unit;
				}
				else
				{
					cellX=baseX+3.3f*unit;
					cellY=baseY+1.75f*unit;
				}
			}
			else
			{
				if(j==0)
				{
					cellX=baseX+1.3f*unit;
					cellY=baseY+1.65f*unit;
				}
				else if(j==1)
				{
					cellX=baseX+1.3f*unit;
					cellY=baseY+3.65f*unit;
				}
				else if(j==2)
				{
					cellX=baseX+3.3f*unit;
					cellY=baseY+3.65f*unit;
				}
				else
				{
					cellX=baseX+3.3f*unit;
					cellY=baseY+1.65f*unit;
				}
			}

			
			// Every pawn is shifted 0.1 unit right of its computed cell position.
			cells[j]=new Cell(cellX+0.1f*unit, cellY, j, this);
			
			cells[j].group=group;
			
			// The pawn image is placed at boardBorder plus the Cell's posX, so posX is measured
			// without the border.
			cells[j].image=UiFactory.addImage(group,imagePath+".png",LudoScreen.boardBorder+cells[j].posX,cells[j].posY,unit*1.2f, unit*1.4f, 1f, 1f, true,Touchable.enabled,assets);

			// The back image is created and detached at once so that addActorBefore below can
			// reinsert it directly beneath the pawn image in the group's draw order.
			cells[j].back=UiFactory.addImage(group,LudoGame.assetDir+"back.png",0f, 0f, unit*1.3f,unit*1.3f,1f, 1f, false, Touchable.enabled,assets);
			cells[j].back.remove();
			
			cells[j].circle=UiFactory.addTintedImage(group,LudoGame.assetDir+"circle.png",LudoGame.pieceColors[pathType],0f, 0f, unit,unit,1f, 1f, false, Touchable.enabled,assets);

			group.addActorBefore(cells[j].image, cells[j].back);
			
			// init runs last, after group, image, back and circle have all been assigned.
			cells[j].init();
		}
		

	
	}

	
	/**
	 * Shared by both trace methods. Each call resets it, and it is set only when a new pawn is
	 * added, which is what stops the recursion.
	 */
	static boolean found=false;

	/**
	 * Static chains shared by every lane, filled by the trace methods and cleared only at the
	 * start of reorderActors.
	 */
	static ArrayList<Cell> forwardCells=new ArrayList<Cell>();
	static ArrayList<Cell> backwardCells=new ArrayList<Cell>();

	// Collects, chain by chain, the active pawns standing directly ahead of the given one
	public static void traceForward(Cell cell)
	{
		// Each pass scans every pawn of every player and adds any new on-board pawn one square
		// ahead of cell. It then recurses from the pawn added last. Since each level needs a pawn
		// not yet listed, the recursion ends after at most all pawns are collected.
		found=false;
		for(byte k=0;k<LudoScreen.instance.players.length;k++)
		{
			for(byte j=0;j<LudoScreen.instance.players[k].cells.length;j++)
			{
				Cell childAr=LudoScreen.instance.players[k].cells[j];

				// The five branches follow the direction each board region is walked. Rows 0, 6
				// and 14 go to col+1, and row 8 plus row 7 right of column 8 go to col-1. Columns
				// left of 7 and column 7 below row 8 go to row-1, and columns from 7 on go to
				// row+1.
				if(childAr!=null&&childAr.onBoard&&!childAr.atHome&&(childAr.row==0||childAr.row==6||childAr.row==14)&&childAr.row==cell.row&&childAr.col==cell.col+1)
				{
					System.out.println(" in j PART1  found forward of "+cell+ " at "+childAr);
					if(!forwardCells.contains(childAr))
					{
						forwardCells.add(childAr);	
						found=true;
					}

				}
				else if(childAr!=null&&childAr.onBoard&&!childAr.atHome&&(childAr.row==8||(childAr.col>8&&childAr.row==7))&&childAr.row==cell.row&&childAr.col==cell.col-1)
				{
					System.out.println(" in j part2 found forward of "+cell+ " at "+childAr);
					if(!forwardCells.contains(childAr))
					{
						forwardCells.add(childAr);
						found=true;
					}

				}
				else if(childAr!=null&&childAr.onBoard&&!childAr.atHome&&childAr.col<7&&childAr.row==cell.row-1&&childAr.col==cell.col)
				{
					System.out.println(" in i part 1 found forward of "+cell+" at "+childAr);
					if(!forwardCells.contains(childAr))
					{
						forwardCells.add(childAr);
						found=true;
					}
				}
				else if(childAr!=null&&childAr.onBoard&&!childAr.atHome&&childAr.col==7&&childAr.row>8&&childAr.row==cell.row-1&&childAr.col==cell.col)
				{
					System.out.println(" in i part 2 only for parent id 0 red time  found forward of "+cell+" at "+childAr);
					if(!forwardCells.contains(childAr))
					{
						forwardCells.add(childAr);
						found=true;
					}
				}
				else if(childAr!=null&&childAr.onBoard&&!childAr.atHome&&childAr.col>=7&&childAr.row==cell.row+1&&childAr.col==cell.col)
				{
					System.out.println(" in i part 3 found forward of "+cell+" at "+childAr);
					if(!forwardCells.contains(childAr))
					{
						forwardCells.add(childAr);	
						found=true;
					}
				}
			}
		}

		// A pass that adds nothing ends the chain; otherwise it extends from the newest member.
		if(found&&forwardCells.size()>0)
		{
			Cell temp=forwardCells.get(forwardCells.size()-1);
			traceForward(temp);	
		}
	}
	/**
	 * Instance list rebuilt on each layoutSameCells call.
	 */
	private ArrayList<Cell> sameCells=new ArrayList<Cell>();

	// Collects, chain by chain, the active pawns standing directly behind the given one
	public static void traceBackward(Cell cell)
	{
		// Mirror of traceForward: every direction test is reversed, so it collects into
		// backwardCells the pawns one square behind instead.
		found=false;
		for(byte k=0;k<LudoScreen.instance.players.length;k++)
		{
			for(byte j=0;j<LudoScreen.instance.players[k].cells.length;j++)
			{
				Cell childAr=LudoScreen.instance.players[k].cells[j];

				if(childAr!=null&&childAr.onBoard&&!childAr.atHome&&(childAr.row==0||childAr.row==6||childAr.row==14)&&childAr.row==cell.row&&childAr.col==cell.col-1)
				{
					System.out.println(" in j PART1  found albackward of "+cell+ " at "+childAr);
					if(!backwardCells.contains(childAr))
					{
						backwardCells.add(childAr);	
						found=true;
					}

				}
				else if(childAr!=null&&childAr.onBoard&&!childAr.atHome&&(childAr.row==8||(childAr.col>8&&childAr.row==7))&&childAr.row==cell.row&&childAr.col==cell.col+1)
				{
					System.out.println(" in j part2 found albackward of "+cell+ " at "+childAr);
					if(!backwardCells.contains(childAr))
					{
						backwardCells.add(childAr);	
						found=true;
					}

				}
				else if(childAr!=null&&childAr.onBoard&&!childAr.atHome&&childAr.col<7&&childAr.row==cell.row+1&&childAr.col==cell.col)
				{
					System.out.println(" in i part 1 found albackward of "+cell+" at "+childAr);
					if(!backwardCells.contains(childAr))
					{
						backwardCells.add(childAr);
						found=true;
					}
				}
				else if(childAr!=null&&childAr.onBoard&&!childAr.atHome&&childAr.col==7&&childAr.row>8&&childAr.row==cell.row+1&&childAr.col==cell.col)
				{
					System.out.println(" in i part 2 only for parent id 0 red time  found albackward of "+cell+" at "+childAr);
					if(!backwardCells.contains(childAr))
					{
						backwardCells.add(childAr);
						found=true;
					}
				}
				else if(childAr!=null&&childAr.onBoard&&!childAr.atHome&&childAr.col>=7&&childAr.row==cell.row-1&&childAr.col==cell.col)
				{
					System.out.println(" in i part 3 found albackward of "+cell+" at "+childAr);
					if(!backwardCells.contains(childAr))
					{
						backwardCells.add(childAr);	
						found=true;
					}
				}
			}
		}

		if(found&&backwardCells.size()>0)
		{
			Cell temp=backwardCells.get(backwardCells.size()-1);
			traceBackward(temp);	
		}
	}
	/**
	 * Lays out every on-board pawn sharing mainCell's square; atHome is not tested here. One pawn
	 * is drawn at full size in the square's usual spot, and several are drawn at 0.8 scale and
	 * spread left to right by list index. With self false, mainCell itself is left out and only
	 * the others are arranged. For three pawns the x offsets are -0.2, -0.08 and 0.04 unit from
	 * the column edge. All of them share a y 0.3 unit below the row line instead of 0.16.
	 */
	public void layoutSameCells(Cell mainCell, boolean self) {

		sameCells.clear();
		if(self)
		sameCells.add(mainCell);

		if(mainCell!=null)
		for(byte j=0;j<LudoScreen.instance.players.length;j++)
		{
			for(byte k=0;k<4;k++)
			{
				if(LudoScreen.instance.players[j]!=null)
				{
					Cell childAr=LudoScreen.instance.players[j].cells[k];
					if(childAr!=null&&mainCell!=childAr&&childAr.onBoard&&childAr.row==mainCell.row&&childAr.col==mainCell.col)
					{
						sameCells.add(childAr);
					}
				}
			}
		}
		System.out.println(" total size of almorethan1 is "+sameCells.size());

		if(sameCells.size()==1)
		{
			Cell childAr=sameCells.get(sameCells.size()-1);

			childAr.scale=1f;
			childAr.image.setScale(1f);
			childAr.image.setPosition(LudoScreen.boardBorder+childAr.col*LudoScreen.unit-0.05f*LudoScreen.unit,LudoScreen.boardY-LudoScreen.unit-childAr.row*LudoScreen.unit-LudoScreen.unit*0.16f);

		}
		else if(sameCells.size()>1)
		{	
			// Index h sets only the horizontal slot, with index 0 leftmost; draw order is not
			// changed here.
			for(byte h=(byte) (sameCells.size()-1);h>=0;h--)
			{
				Cell childAr=sameCells.get(h);
				childAr.scale=0.8f;
				childAr.image.setScale(0.8f);

				childAr.image.setPosition(LudoScreen.boardBorder-LudoScreen.unit*(sameCells.size()==2?0.15f:sameCells.size()==3?0.2f:sameCells.size()==4?0.25f:0.3f)+childAr.col*LudoScreen.unit+h*(LudoScreen.unit*(sameCells.size()==2?0.175f:sameCells.size()==3?0.12f:sameCells.size()==4?0.1f:0.09f)), LudoScreen.boardY-LudoScreen.unit-childAr.row*LudoScreen.unit-LudoScreen.unit*0.3f);


			}
		}
	}
	/**
	 * Captures at most one pawn. The first pawn of another lane found on mainPlayer's square, on
	 * the board and whose own step index is not in LudoGame.safeSpots, is sent back with
	 * animateBack, and true is returned. The inner loop breaks on mainPlayer's own lane, which
	 * skips all four of its pawns.
	 */
	public boolean hasEnemyAtSamePosition(Cell mainPlayer) {

		System.out.println(" inside checking enemy at same position");
		for(byte j=0;j<LudoScreen.instance.players.length;j++)
		{
			for(byte k=0;k<4;k++)
			{
				if(LudoScreen.instance.players[j]==mainPlayer.lane)
					break;
				Cell childAr=LudoScreen.instance.players[j].cells[k];


				if(childAr!=null&&childAr.onBoard&&!childAr.atHome&&childAr.row==mainPlayer.row&&childAr.col==mainPlayer.col&&!LudoGame.safeSpots.contains(LudoScreen.instance.players[j].cells[k].step))
				{
					// The kill sound is played only while LudoGame.soundOn is false.
					if(!LudoGame.soundOn)
						LudoGame.killSound.play();
					Lane enemyLane=LudoScreen.instance.players[j];
					Cell childAr3=enemyLane.cells[k];
					// animateBack calls nextTurn once the pawn reaches its home spot, so a caller
					// that gets true must not pass the turn itself.
					animateBack(childAr3,enemyLane.steps,childAr3.step);
					return true;
				}
			}
		}
		return false;
	}
	// Re-stacks the images of neighbouring pawns so that overlapping ones draw in the right order
	public void reorderActors(Cell mainPlayer){
		// Both static chains must be emptied first, because the trace methods skip pawns already
		// listed and never clear the lists.
		forwardCells.clear();
		backwardCells.clear();
		traceForward(mainPlayer);
		traceBackward(mainPlayer);
		System.out.println(" forward size in normal case "+forwardCells.size()+"   "+backwardCells.size());

		// Each backward pawn is reinserted relative to the previous chain member, starting from
		// mainPlayer. On the left columns and the lower part of column 7 it goes after that member
		// and is drawn above it; elsewhere it goes before and is drawn beneath. Pawns on column 7,
		// rows 6 to 8, are left in place.
		if(backwardCells.size()>0){
			for(byte j=0;j<backwardCells.size();j++)
			{
				Cell backwardCell=backwardCells.get(j);
				if(backwardCell.col<=7&&!(backwardCell.col==7&&backwardCell.row<6))
				{
					if(backwardCell.col<7||(backwardCell.col==7&&backwardCell.row>8))
					{
						if(j==0)
						{
							backwardCell.image.remove();
							LudoScreen.instance.touchGroup.addActorAfter(mainPlayer.image, backwardCell.image);
						}
						else
						{
							backwardCell.image.remove();
							LudoScreen.instance.touchGroup.addActorAfter(backwardCells.get(j-1).image, backwardCell.image);	
						}
					}
				}
				else
				{
					if(j==0)
					{
						backwardCell.image.remove();
						LudoScreen.instance.touchGroup.addActorBefore(mainPlayer.image, backwardCell.image);
					}
					else
					{
						backwardCell.image.remove();
						LudoScreen.instance.touchGroup.addActorBefore(backwardCells.get(j-1).image, backwardCell.image);	
					}
				}

			}
		}

		// Forward pawns use the opposite split: on the right columns and the upper part of column
		// 7 they go after the previous image, elsewhere before it. Column 7, rows 6 to 8, is again
		// left alone.
		if(forwardCells.size()>0){

			for(byte j=0;j<forwardCells.size();j++)
			{
				Cell forwardCell=forwardCells.get(j);
				if(forwardCell.col>=7&&!(forwardCell.col==7&&forwardCell.row>8))
				{
					if(forwardCell.col>7||(forwardCell.col==7&&forwardCell.row<6))
					{
						if(j==0)
						{
							forwardCell.image.remove();
							LudoScreen.instance.touchGroup.addActorAfter(mainPlayer.image, forwardCell.image);
						}
						else
						{
							forwardCell.image.remove();
							LudoScreen.instance.touchGroup.addActorAfter(forwardCells.get(j-1).image, forwardCell.image);	
						}
					}
				}
				else
				{
					if(j==0)
					{
						forwardCell.image.remove();
						LudoScreen.instance.touchGroup.addActorBefore(mainPlayer.image, forwardCell.image);
					}
					else
					{
						forwardCell.image.remove();
						LudoScreen.instance.touchGroup.addActorBefore(forwardCells.get(j-1).image, forwardCell.image);	
					}
				}				
			}
		}

	}
	/**
	 * Looks ahead without moving anything. It returns true if any pawn of another lane stands on
	 * the square this pawn would reach after steps more moves, provided that pawn is on the board,
	 * not home, and its step is outside safeSpots. mainPlayer.step+steps must be a valid index
	 * into its lane's steps, since ArrayList.get throws otherwise. That index is only read once
	 * some other-lane pawn is on the board.
	 */
	public boolean isEnemyActiveAt(Cell mainPlayer,int steps)
	{
		for(byte j=0;j<LudoScreen.instance.players.length;j++)
		{
			for(byte k=0;k<4;k++)
			{
				if(LudoScreen.instance.players[j]==mainPlayer.lane)
					break;
				Cell childAr=LudoScreen.instance.players[j].cells[k];


				if(childAr.onBoard&&!childAr.atHome)
				{
					Step mainStep=mainPlayer.lane.steps.get(mainPlayer.step+steps);

					if(LudoScreen.instance.players[j].cells[k].onBoard&&!LudoGame.safeSpots.contains(LudoScreen.instance.players[j].cells[k].step))
					{
						Cell childAr2=LudoScreen.instance.players[j].cells[k];
						if(childAr2.row==mainStep.row&&childAr2.col==mainStep.col)
						{
							System.out.println(" enemy active ");
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * Moves mainCell one square, then recurses with hasSteps-1 while hasSteps is positive, so a
	 * call with hasSteps n moves n+1 squares; hasSteps 2 walks three squares. The step index stops
	 * rising at 56. row, col, posX and posY are only updated after each move animation ends.
	 */
	public void animateStep(final Cell mainCell,final ArrayList<Step> lanePath, final int hasSteps) {
		if(mainCell.step<56)
			mainCell.step+=1;

		mainCell.scale=1f;
		mainCell.image.setScale(1f);

		// The pulse, up 0.1 and back over pawnSpacing, runs in parallel with the move over
		// pawnSpeed, so the sequence continues after the longer of the two.
		mainCell.image.addAction(Actions.sequence(
				Actions.parallel(
						Actions.sequence(
								Actions.scaleBy(0.1f, 0.1f, 0.5f*LudoGame.pawnSpacing),
								Actions.scaleBy(-0.1f, -0.1f, 0.5f*LudoGame.pawnSpacing)),

						Actions.moveTo( LudoScreen.boardBorder+lanePath.get(mainCell.step).col*LudoScreen.unit-0.05f*LudoScreen.unit, LudoScreen.boardY-lanePath.get(mainCell.step).row*LudoScreen.unit-LudoScreen.unit-LudoScreen.unit*0.16f, LudoGame.pawnSpeed)), 
				Actions.run(new Runnable() {
					@Override
					public void run() {

						if(!LudoGame.soundOn)
							LudoGame.pawnMoveSound.play();
						// placeAt receives the position being left, since posX and posY are only
						// overwritten below.
						if(mainCell.step>0)
							mainCell.placeAt(mainCell.posX, mainCell.posY);

						mainCell.posX =LudoScreen.boardBorder+lanePath.get(mainCell.step).col*LudoScreen.unit-0.05f*LudoScreen.unit ;
						mainCell.posY =LudoScreen.boardY-lanePath.get(mainCell.step).row*LudoScreen.unit-LudoScreen.unit-LudoScreen.unit*0.16f;
						mainCell.row=lanePath.get(mainCell.step).row;
						mainCell.col=lanePath.get(mainCell.step).col;
					}
				}),
				Actions.delay(LudoGame.pawnSpacing), 
				Actions.run(new Runnable() {
					@Override
					public void run() {

						// Once hasSteps reaches zero the move is settled in a fixed order:
						// progress, draw order, capture check, then the home or stacking layout,
						// then the turn handover.
						if(mainCell.step<lanePath.size()){
							int flag=hasSteps>0?hasSteps-1:hasSteps;
							if(hasSteps>0)
								animateStep(mainCell,lanePath,flag);
							else 
							{
								System.out.println("parent "+LudoGame.currentPlayer+" all step has been completed current step "+mainCell.step);
								updateProgress(mainCell.lane);
								reorderActors(mainCell);
								// On a capture nothing here calls nextTurn; that is left to
								// animateBack.
								if(!hasEnemyAtSamePosition(mainCell)){
									System.out.println(" no enemy found at same position so normally working "+mainCell.step);

									// Only step 56 passes this test, since the step is capped
									// there.
									if(mainCell.step>55){
										if(!LudoGame.soundOn)
											LudoGame.singleHomeSound.play();
										System.out.println(" has been red ------------>>>>");
										ParticleActor ps=new ParticleActor(false);
										ps.load(Gdx.files.internal("particle/done.p"), Gdx.files.internal("particle/"));
										ps.setPosition(LudoGame.designWidth*0.5f,LudoGame.designHeight*0.55f);
										ps.scaleEffect(0.9f);
										ps.start();

										LudoScreen.instance.boardGroup.addActor(ps);


										// The pawn leaves play: it moves from the active count to
										// the done count, and its image shrinks to 0.45 and is
										// moved into boardGroup.
										mainCell.atHome=true;
										mainCell.lane.activeCount-=1;
										mainCell.lane.doneCount+=1;

										mainCell.scale=0.45f;
										mainCell.image.setScale(0.45f);

										mainCell.image.remove();
										LudoScreen.instance.boardGroup.addActor(mainCell.image);

										// Finished pawns line up 0.32 unit apart from the lane's
										// start point: horizontally for types 0 and 2, downward
										// for odd types. This uses this lane's own type; for
										// example, the third finished pawn of a type 0 lane sits
										// 0.64 unit right of startX.
										if(type==0)
											mainCell.image.setPosition(getStartX(mainCell.lane)+0.32f*LudoScreen.unit*(mainCell.lane.doneCount-1), getStartY(mainCell.lane)-0.4f*LudoScreen.unit);
										else if(type==2)
											mainCell.image.setPosition(getStartX(mainCell.lane)+0.32f*LudoScreen.unit*(mainCell.lane.doneCount-1), getStartY(mainCell.lane)-0.5f*LudoScreen.unit);
										else if(type%2!=0)
											mainCell.image.setPosition(getStartX(mainCell.lane)-0.1f*LudoScreen.unit, getStartY(mainCell.lane)-0.3f*LudoScreen.unit-0.32f*LudoScreen.unit*(mainCell.lane.doneCount-1));


										if(mainCell.lane.doneCount>=4){
											LudoScreen.finishReady+=1;
											mainCell.lane.finished=true;
											mainCell.lane.finishSlot=LudoScreen.finishReady;
											// The finish order picks the badge art: the first lane
											// gets "one", the second "two" and any later lane
											// "three".
											String suffix=LudoScreen.finishReady==1?"one":LudoScreen.finishReady==2?"two":"three";

											UiFactory.addButton(LudoScreen.instance.boardGroup, LudoGame.assetDir+suffix+".png",mainCell.lane.baseX+0.05f*LudoGame.designWidth,mainCell.lane.baseY+0.1f*LudoGame.designWidth,0.3f*LudoGame.designWidth,0.2f*LudoGame.designWidth,1, true, Touchable.disabled,null,LudoScreen.instance.assets);


											// The result screen is shown once the count of
											// finished lanes reaches playerCount - 1.
											if(LudoGame.playerCount-1==LudoScreen.finishReady)
												LudoScreen.instance.showResult();
											else
												LudoScreen.instance.nextTurn(true);
										}else
											LudoScreen.instance.nextTurn(false);
									}
									else
									{
										layoutSameCells(mainCell,true);

										// nextTurn receives false after a six and true otherwise.
										LudoScreen.instance.nextTurn(LudoGame.diceValue==6?false:true);

									}
								}
							}
						}
					}
				})
				));
	}

	/**
	 * Sums progress over mainPlayer's pawns but stores the result in this lane's fields, so
	 * callers pass the lane itself. With a trackLength of 10, one pawn home (10) plus one on step
	 * 4 (5) gives 15, and 15/40*100 = 37.5 percent.
	 */
	public void updateProgress(Lane mainPlayer) {
		progressSum = 0;
		for(byte j=0;j<mainPlayer.cells.length;j++)
		{
			Cell childAr=mainPlayer.cells[j];

			if(!childAr.onBoard)
			{
				progressSum+=0;
			}
			else if(childAr.atHome)
			{
				progressSum+=LudoGame.trackLength;
			}
			else
			{
				System.out.println(" childAr index path "+j+"   "+childAr.step);
				progressSum+=childAr.step+1;
			}
		}

		// The cap holds progress at 100 should the sum ever exceed four full tracks.
		progress = progressSum/(LudoGame.trackLength*4f)*100f;			
		if(progress>=100)
			progress=100f;

	}
	/**
	 * Walks a captured pawn back one square per call until step 0. hasSteps is decremented but
	 * never tested, so from step 5 the pawn always passes 4, 3, 2, 1 and 0. mainCell.step must be
	 * at least 1 on entry, or the first lookup uses index -1.
	 */
	public void animateBack(final Cell mainCell,final ArrayList<Step> lanePath, final int hasSteps) {

		mainCell.step=mainCell.step-1;
		mainCell.scale=1f;
		mainCell.image.setScale(1f);

		// Each backward hop takes a tenth of pawnSpeed, and the pause between hops a fifth of
		// pawnSpacing.
		mainCell.image.addAction(Actions.sequence(
				Actions.moveTo( LudoScreen.boardBorder+lanePath.get(mainCell.step).col*LudoScreen.unit+mainCell.image.getWidth()*0f, LudoScreen.boardY-lanePath.get(mainCell.step).row*LudoScreen.unit-mainCell.image.getHeight()*0f-LudoScreen.unit+LudoScreen.boardBorder*0f, LudoGame.pawnSpeed*0.1f), 
				Actions.run(new Runnable() {
					@Override
					public void run() {

						// Here posX omits boardBorder and posY uses half the image height, unlike
						// the values animateStep stores.
						mainCell.posX =lanePath.get(mainCell.step).col*LudoScreen.unit ;
						mainCell.posY =LudoScreen.boardY-lanePath.get(mainCell.step).row*LudoScreen.unit-mainCell.image.getHeight()/2f;
						mainCell.row=lanePath.get(mainCell.step).row;
						mainCell.col=lanePath.get(mainCell.step).col;
					}
				}),
				Actions.delay(LudoGame.pawnSpacing*0.2f), 
				Actions.run(new Runnable() {
					@Override
					public void run() {

						if(mainCell.step>0)
							animateBack(mainCell,lanePath,hasSteps-1);
						else if(mainCell.step==0)
						{
							// At step 0 the pawn leaves the board: step, row and col become -1 and
							// activeCount drops. Progress is recalculated before the image moves
							// to homeX/homeY, and the turn is passed with nextTurn(false) only
							// after that move ends.
							mainCell.step=-1;
							mainCell.onBoard=false;
							mainCell.lane.activeCount-=1;

							mainCell.row=-1;
							mainCell.col=-1;


							mainCell.lane.updateProgress(mainCell.lane);
							mainCell.image.addAction(Actions.sequence(
									Actions.moveTo(LudoScreen.boardBorder+mainCell.homeX,mainCell.homeY, LudoGame.pawnSpacing*0.2f), 
									Actions.run(new Runnable() {
										@Override
										public void run() {


											LudoScreen.instance.nextTurn(false);

										}
									})
									));
						}


					}
				})
				));
	}

	public void setCellsTouchable(Touchable touchable) {

		// Pawns at home and slots without a pawn or image are skipped, so finished pawns keep
		// whatever touchability they had.
		for(byte j=0;j<cells.length;j++)
		{
			if(cells[j]!=null&&!cells[j].atHome&&cells[j].image!=null)
				cells[j].image.setTouchable(touchable);
		}

	}
	/**
	 * Static accessors for the private finish-row origin, used by animateStep to place finished
	 * pawns.
	 */
	static float getStartY(Lane lane) {
		return lane.startY;
	}
	static float getStartX(Lane lane) {
		return lane.startX;
	}
}
