/*
 * Loads the client's images and sounds and drives a progress dialog while doing so. load runs from
 * the constructor. It crops the button and small-flag sheets at once, then registers the other
 * images with a MediaTracker. The banner, rotator and toolbars get IDs counting up from 0, and the
 * flags/pieces sheet and board get IDs 2 and 3. run executes when this thread is started. It waits
 * on the early IDs, builds the sound list, waits for the sheets, slices the flags/pieces sheet
 * into tile and piece images, then notifies the game and closes the dialog. One shared instance is
 * kept statically.
 */
package game;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.MediaTracker;
import java.net.URL;

import com.belmerex.util.Messages;

public class MediaLoader extends Thread {
  /**
   * run builds game.sounds in this order, each as media/sounds/<name>.au, so a sound's position
   * here is its index there.
   */
  private static final String[] soundNames = {"bzzt", "appear",
      "victory", "bell", "click2", "boom", "click", "death", "death2",
      "sword", "sword2", "sword3", "persbell", "parley",
      "playerenter", "playerleave", "alarm", "buzz"};
  private static String soundExtension = ".au";
  /**
   * Rows and columns of tiles at the top of the flags/pieces sheet: 8 by 15 gives 120 tiles.
   */
  private static int[] tileGridSize = new int[]{8, 15};
  /**
   * Rows and columns of piece images that lie directly below the tiles in the same sheet.
   */
  private static int[] pieceGridSize = new int[]{2, 13};
  /**
   * 7 rows by 10 columns of small flags, 70 images in all.
   */
  private static int[] smallFlagGridSize = new int[]{7, 10};
  private MediaTracker tracker;
  private URL codeBase;
  private ClientApplet game;
  private Image flagsImage, boardImage, rotatorImage;
  private Image[] buttonStack, buttonStackSmall, toolbarImages, gameToolbarImages,
      cmdToolbarImages;
  private Image[][] pieceImages;
  private ProgressDialog progressDialog;
  /**
   * Shared instance; reset clears it so the next getInstance builds and loads a fresh loader.
   */
  private static MediaLoader instance;

  public static String getSoundDir() {
    return "media/sounds/";
  }

  static void reset() {
    instance = null;
  }

  /**
   * Creates and loads on first use. If a default instance without a game exists, it is loaded now
   * with this game. Otherwise the existing instance is returned and the argument is ignored.
   */
  public static MediaLoader getInstance(ClientApplet game) {
    if (instance == null) {
      instance = new MediaLoader(game);
    }
    else if (instance.game == null) {
      instance.load(game);
    }

    return instance;
  }

  /**
   * Gives an unloaded instance with no game, enough for the grid-size queries.
   */
  public static MediaLoader getDefaultInstance() {
    if (instance == null) {
      instance = new MediaLoader();
    }

    return instance;
  }

  private MediaLoader() {
    game = null;
    codeBase = null;
    tracker = null;
  }

  /**
   * Order matters here. The progress dialog must exist before buildButtonStacks and
   * buildSmallFlags advance it, and run waits only on the tracker IDs registered at the end.
   */
  private void load(ClientApplet game) {
    byte trackerId = 0;

    this.game = game;
    tracker = new MediaTracker(this.game);
    progressDialog = ImageLoader.createInstance(!this.game.isApplet()).
        createProgressDialog(this.game.getParentFrame(),
           "WebStratego " + ClientApplet.getVersion(), Messages.getString(
            "LOADING_MEDIA"),
                             245);
    progressDialog.getProgressBar().setStringPainted(true);
    progressDialog.setVisible(true);
    // The piece array is 2 rows of 13, taken from the static piece grid size.
    pieceImages = new Image[getDefaultInstance().getPieceRows()][];

    for (int index = 0; index < pieceImages.length; index++) {
      pieceImages[index] = new Image[getDefaultInstance().getPieceCols()];
    }

    ImageLoader.getInstance().setStandalone(!this.game.isApplet());

    // Only an applet has a code base; run needs it to fetch audio clips.
    if (this.game.isApplet()) {
      ImageLoader.getInstance().setApplet(this.game.getApplet());
      codeBase = this.game.getApplet().getCodeBase();
    }

    this.game.bannerImage = ImageLoader.getInstance().
        loadResourceImage("media/mpwsban1.jpg");
    rotatorImage = ImageLoader.getInstance().
        loadResourceImage("media/rotator.gif");

    toolbarImages = new Image[5];

    for (int index = 0; index < toolbarImages.length; index++) {
      String name = "media/toolbar" + index + ".jpg";
      toolbarImages[index] = ImageLoader.getInstance().
          loadResourceImage(name);
    }

    gameToolbarImages = new Image[6];

    for (int index = 0; index < gameToolbarImages.length; index++) {
      String name = "media/gametoolbar" + index + ".jpg";
      gameToolbarImages[index] = ImageLoader.getInstance().
          loadResourceImage(name);
    }

    cmdToolbarImages = new Image[7];

    for (int index = 0; index < cmdToolbarImages.length; index++) {
      String name = "media/cmdtoolbar" + index + ".jpg";
      cmdToolbarImages[index] = ImageLoader.getInstance().
          loadResourceImage(name);
    }

    // Applet runs load the GIF sheet and a different board file from standalone runs.
    if (this.game.isApplet()) {
      flagsImage = ImageLoader.getInstance().loadResourceImage(
          "media/flagsandpieces.gif");
      boardImage = ImageLoader.getInstance().loadResourceImage(
          "media/boardimg1lq.jpg");
    }
    else {
      flagsImage = ImageLoader.getInstance().loadResourceImage(
          "media/flagsandpieces.jpg");
      boardImage = ImageLoader.getInstance().
          loadResourceImage("media/boardimg1.jpg");
    }

    // Both block until their sheets have loaded and advance the progress bar, so the dialog must
    // already be visible.
    buildButtonStacks();
    buildSmallFlags();

    if (this.game.bannerImage != null) {
      tracker.addImage(this.game.bannerImage, trackerId++);
    }

    if (rotatorImage != null) {
      tracker.addImage(rotatorImage, trackerId++);
    }

    for (int index = 0; index < toolbarImages.length; index++) {
      if (toolbarImages[index] != null) {
        tracker.addImage(toolbarImages[index], trackerId++);
      }
    }

    for (int index = 0; index < gameToolbarImages.length; index++) {
      if (gameToolbarImages[index] != null) {
        tracker.addImage(gameToolbarImages[index], trackerId++);
      }
    }

    for (int index = 0; index < cmdToolbarImages.length; index++) {
      if (cmdToolbarImages[index] != null) {
        tracker.addImage(cmdToolbarImages[index], trackerId++);
      }
    }

    // the flags and the board are waited for as IDs 2 and 3 before splitting
    if (flagsImage != null) {
      tracker.addImage(flagsImage, 2);
    }

    if (boardImage != null) {
      tracker.addImage(boardImage, 3);
    }
  }

  private MediaLoader(ClientApplet game) {
    load(game);
  }

  /**
   * 8 × 15 = 120 tiles.
   */
  int getTileCount() {
    return tileGridSize[0] * tileGridSize[1];
  }

  int getPieceRows() {
    return pieceGridSize[0];
  }

  int getPieceCols() {
    return pieceGridSize[1];
  }

  /**
   * Prefixes "media/" when missing, so "buttonstack.jpg" becomes "media/buttonstack.jpg".
   */
  Image loadImage(String filename) {
    if (!filename.startsWith("media/")) {
      filename = "media/" + filename;
    }

    return ImageLoader.getInstance().loadImage(filename, game);
  }

  /**
   * Cuts FlagIcon-sized cells left to right, then top to bottom. Each crop is waited for and
   * advances the progress bar by one. Example: row 2, column 4 lands at index 2*15+4 = 34, cut at
   * left = 4 widths and top = 2 heights.
   */
  private void splitBoardImages() {
    int flagWidth = FlagIcon.getIconSize().width;
    int flagHeight = FlagIcon.getIconSize().height;
    Image image = null;
    int index = 0, top = 0;

    //upper grid first
    for (int row = 0; row < tileGridSize[0]; row++) {
      for (int col = 0, left = 0; col < tileGridSize[1]; col++) {
        index = row * tileGridSize[1] + col;
         image = ImageUtils.
            cropImage(flagsImage, left, top, flagWidth, flagHeight, game);
        ImageUtils.waitForImage(image);
        game.tileImages[index] = image;
        advanceProgress();
        left += flagWidth;
      }
      top += flagHeight;
    }

    Image[] flagImages = new Image[game.tileImages.length];

    // FlagIcon gets its own array, so later writes to game.tileImages don't change what it holds.
    System.arraycopy(game.tileImages, 0, flagImages, 0, game.tileImages.length);
    FlagIcon.setImages(flagImages);

    //now the pieces
    top = flagHeight * tileGridSize[0];
    for (int row = 0; row < pieceGridSize[0]; row++, top += flagHeight) {
      for (int col = 0, left = 0; col < pieceGridSize[1]; col++) {
        image = ImageUtils.
            cropImage(flagsImage, left, top, flagWidth, flagHeight, game);
        ImageUtils.waitForImage(image);
        game.pieceImages[row][col] = image;
        // Each piece image is kept both in the game and here for getPieceImages.
        pieceImages[row][col] = image;
        advanceProgress();
        left += flagWidth;
      }
    }
  }


  /**
   * Returns one row of piece images, or null for an index outside 0 to rows-1.
   */
  public Image[] getPieceImages(int index) {
    Image[] images = null;

    if (index >= 0 && index < pieceImages.length) {
      images = pieceImages[index];
    }

    return images;
  }

  public Image[] getButtonStack() {
    return buttonStack;
  }

  public Image[] getButtonStackSmall() {
    return buttonStackSmall;
  }

  public Image[] getToolbarImages() {
    return toolbarImages;
  }

  public Image[] getGameToolbarImages() {
    return gameToolbarImages;
  }

  public Image[] getCmdToolbarImages() {
    return cmdToolbarImages;
  }

  /**
   * Each sheet holds four equal button images stacked vertically at full width. height >> 2
   * divides by four, so a 120-pixel-tall sheet gives four 30-pixel images. Each sheet adds 8 to
   * the progress bar.
   */
  private void buildButtonStacks() {
    Image bigStack = this.loadImage("buttonstack.jpg");
    Image smallStack = this.loadImage("buttonstacksm.jpg");
    int width, height;

    ImageUtils.waitForImage(bigStack);
    height = bigStack.getHeight(null) >> 2;
    width = bigStack.getWidth(null);
    buttonStack = ImageUtils.cropImages(bigStack, 0, 0,
        new Dimension(width, height), 4, false, game);
    stepProgress(8);

    ImageUtils.waitForImage(smallStack);
    height = smallStack.getHeight(null) >> 2;
    width = smallStack.getWidth(null);
    buttonStackSmall = ImageUtils.cropImages(smallStack, 0, 0,
        new Dimension(width, height), 4, false, game);
    stepProgress(8);
  }

  /**
   * Cuts the sheet row by row into 70 images at index row*10+col, waiting for each, then hands
   * them all to FlagIcons.
   */
  private void buildSmallFlags() {
    Image[] flags = new Image[smallFlagGridSize[0] * smallFlagGridSize[1]];
    Image flagGrid = loadImage("allsmallflags.gif");

    ImageUtils.waitForImage(flagGrid);
    int flagWidth = FlagIcons.getFlagSize().width;
    int flagHeight = FlagIcons.getFlagSize().height;

    for (int row = 0, index = 0, top = 0; row < smallFlagGridSize[0];
         row++, top += flagHeight) {
      for (int col = 0, left = 0; col < smallFlagGridSize[1]; col++, left +=
           flagWidth) {
        index = smallFlagGridSize[1] * row + col;
        flags[index] = ImageUtils.cropImage(flagGrid, left, top, flagWidth,
                                            flagHeight, game);
        ImageUtils.waitForImage(flags[index]);
        advanceProgress();
      }
    }

    FlagIcons.getInstance().loadFlags(flags);
  }

  public void run() {
    boolean imagesLoadError = false;

    try {
      // Loops until ID 0 has finished, whether it loaded or failed; a failure only skips the
      // progress step.
      while (!tracker.checkID(0)) {
        tracker.waitForID(0);
      }

      if (!tracker.isErrorID(0)) {
        stepProgress(3);
      }

      while (!tracker.checkID(1)) {
        if (tracker.checkID(1)) {
          break;
        }

        tracker.waitForID(1);
      }

      // The game is told about the rotator only when ID 1 loaded without error.
      if (!tracker.isErrorID(1)) {
        stepProgress(2);
        game.onRotatorLoaded();
      }
    }
    catch (InterruptedException e) {
      e.printStackTrace();
    }

    game.showStatus("Loading sounds...");
    // Applets get audio clips from the code base; standalone runs keep the path string.
    game.sounds = new Object[soundNames.length];

    for (int index = 0; index < soundNames.length; index++) {
      String soundName = "media/sounds/" + soundNames[index] +
          soundExtension;
      if (game.isApplet()) {
        game.sounds[index] = game.getApplet().getAudioClip(codeBase, soundName);
      }
      else {
        game.sounds[index] = soundName;
      }
    }

    game.showStatus("Sound loading complete.");

    // Waits for the flags sheet (ID 2) and the board (ID 3); an interruption marks the image load
    // as failed.
    for (int pageNo = 2; pageNo <= 3; pageNo++) {
      try {
        tracker.waitForID(pageNo);
        stepProgress(5);
      }
      catch (InterruptedException t) {
        t.printStackTrace();
        imagesLoadError = true;
      }
    }

    // An error on any tracker ID skips slicing and onImagesLoaded; the dialog is still closed
    // below.
    if (tracker.isErrorAny() || imagesLoadError) {
      game.showStatus("ERROR LOADING IMAGES!");
      System.out.println("ERROR LOADING IMAGES!");
      imagesLoadError = true;
    }
    else {
      splitBoardImages();
    }

    // Only in an applet are the sounds preloaded, each one advancing the progress bar.
    if (game.isApplet()) {
         for (int index = 0; index < game.sounds.length; index++) {
            game.preloadSound(game.sounds[index]);
            advanceProgress();
        }
    }

    if (!imagesLoadError) {
      game.onImagesLoaded();
    }

    progressDialog.setVisible(false);
    progressDialog.dispose();
  }

  Image getBoardImage() {
    return boardImage;
  }

  Image getModeIcon() {
    return rotatorImage;
  }

  private void advanceProgress() {
    stepProgress(1);
  }

  /**
   * Adds step to the bar's current value, so increments from all loading stages add up.
   */
  private void stepProgress(int step) {
    progressDialog.getProgressBar().
        setValue((progressDialog.getProgressBar().getValue() + step));
  }
}
