/*
 * Builds the single-page JavaFX viewer and routes every toolbar and page-field action through
 * executeCommand by number. open loads the file and its forms, clears the search results and sets
 * the page scroll range; updatePageDisplay then decodes the current page, overlays the form layer
 * and refreshes the page field, the scroll bar and the toolbar. currentPage is the one page state:
 * it is changed only by open, goTo and setPage, and every view update reads it. The class is also
 * its own layout, page view, preview and command provider, so those getters return this. Other
 * threads reach the labels and dialogs through onFxThread.
 */
package org.jpedal.examples.viewer.gui.javafx;

import java.awt.image.BufferedImage;
import java.util.List;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Orientation;
import javafx.geometry.Pos;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Alert;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollBar;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TextField;
import javafx.scene.control.ToolBar;
import javafx.scene.image.ImageView;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.transform.Scale;
import javafx.scene.transform.Transform;
import javafx.stage.Stage;

import org.jpedal.Decoder;
import org.jpedal.DecoderFX;
import org.jpedal.PdfDecoder;
import org.jpedal.examples.viewer.gui.ActionListenerProvider;
import org.jpedal.examples.viewer.gui.ScrollPolicy;
import org.jpedal.examples.viewer.gui.ViewerPanel;
import org.jpedal.examples.viewer.gui.generic.ToolBarView;
import org.jpedal.examples.viewer.gui.generic.ViewerActions;
import org.jpedal.examples.viewer.gui.generic.ViewerButton;
import org.jpedal.examples.viewer.gui.popups.PrintMarginsDialog;
import org.jpedal.examples.viewer.gui.popups.PrintSettingsDialog;
import org.jpedal.examples.viewer.utils.PrintController;
import org.jpedal.exception.PdfException;
import org.jpedal.gui.ViewerContext;
import org.jpedal.objects.PdfPageData;
import org.jpedal.objects.acroforms.javafx.FxComponentFactory;
import org.jpedal.objects.acroforms.javafx.FxFormRenderer;
import org.jpedal.utils.Messages;

/**
 * the JavaFX PDF viewer window: toolbar (page navigation, print, search), page number bar, the page
 * with its form layer, the page scroll bar (a preview while dragging, the page on release), the
 * search pane and a status line. It runs the toolbar's commands by number. The first argument is a
 * PDF file to open; org.jpedal.examples.viewer.ViewerFX starts it.
 */
public class FxViewer extends Application implements ViewerContext, ViewerPanel, ViewerActions, ActionListenerProvider,
        ViewerContext.Layout, ViewerContext.PageView, ViewerContext.PagePreview {

    /**
     * Command numbers: 50 to 55 are the navigation buttons ToolBarView names. GOTO has no button;
     * the page field sends it with the typed text.
     */
    public static final int PRINT = 1, SEARCH = 13, FIRSTPAGE = 50, FBACKPAGE = 51, BACKPAGE = 52, FORWARDPAGE = 53,
            FFORWARDPAGE = 54, LASTPAGE = 55, GOTO = 56;

    final DecoderFX decoder = new DecoderFX();

    final FxToolBarView toolBar = new FxToolBarView();

    /**
     * Second toolbar row, holding the page field and the count; getToolBar hands it out as the
     * context's ToolBarView.
     */
    final NavigationBar navigation = new NavigationBar();

    final TextField pageField = new TextField();

    final Label pageCount = new Label(), status = new Label(), previewLabel = new Label();

    final SearchPanel searchPanel = new SearchPanel(this, decoder);

    final ScrollBar pageScroll = new ScrollBar();

    final PageScrollHandler scrollHandler = new PageScrollHandler(this, pageScroll);

    final PrintController printController = new PrintController();

    /**
     * Draws the document's form fields into formsPane, which updatePageDisplay flips and scales
     * into page space.
     */
    final FxFormRenderer forms = new FxFormRenderer();

    final Pane formsPane = new Pane();

    final ImageView previewImage = new ImageView();

    final VBox preview = new VBox(previewImage, previewLabel);

    /**
     * The group holds the decoded page and the form layer, with the forms added last so they lie
     * on top; the StackPane aligns the group as setCentered asks.
     */
    final StackPane page = new StackPane(new Group(decoder, formsPane));

    final ScrollPane pageContainer = new ScrollPane(page);

    Stage stage;

    /**
     * currentPage counts from 1. previewPage is the page the scroll handler asks to preview, set
     * through setPreviewPage.
     */
    private int currentPage = 1, previewPage;

    private float scaling = 1;

    /** the page number field and the page count, for documents of more than one page */
    final class NavigationBar extends ToolBar implements ToolBarView {

        /**
         * Buttons live on the main toolbar, so lookups are passed to it.
         */
        @Override
        public ViewerButton getButton(int id) {
            return toolBar.getButton(id);
        }

        @Override
        public void updateSeparators() {
        }

        @Override
        public void setToolBarVisible(boolean visible) {
            setVisible(visible);
        }

        @Override
        public void setToolBarEnabled(boolean enable) {
            setDisable(!enable);
        }

        /**
         * The back and forward groups are the main toolbar's buttons 50-52 and 53-55, not controls
         * of this bar.
         */
        void setBackEnabled(boolean enable) {
            toolBar.setBackButtonsEnabled(enable);
        }

        void setForwardEnabled(boolean enable) {
            toolBar.setForwardButtonsEnabled(enable);
        }
    }

    /**
     * Builds the window when JavaFX starts the application. The buttons must exist before open
     * runs, because open calls getButton(SEARCH) and updatePageDisplay refreshes the toolbar
     * state.
     */
    @Override
    public void start(Stage stage) {
        this.stage = stage;
        toolBar.createButtons(true);
        // Each row is a command number and a tool tip; the icon resource is the number plus .png,
        // e.g. 50.png for the first page.
        final Object[][] buttons = { { FIRSTPAGE, "First page" }, { FBACKPAGE, "Back 10 pages" }, { BACKPAGE, "Previous page" },
                { FORWARDPAGE, "Next page" }, { FFORWARDPAGE, "Forward 10 pages" }, { LASTPAGE, "Last page" }, { PRINT, "Print" },
                { SEARCH, "Search" } };
        for (Object[] b : buttons)
            toolBar.addButton(0, (String) b[1], b[0] + ".png", (Integer) b[0], this, this, this, null, null);
        pageField.setPrefColumnCount(4);
        // Enter in the page field sends GOTO with the raw text, which executeCommand trims and
        // parses.
        pageField.setOnAction(e -> executeCommand(GOTO, new Object[] { pageField.getText() }));
        navigation.getItems().addAll(pageField, pageCount);
        pageScroll.setOrientation(Orientation.VERTICAL);
        // Scroll value n stands for page n + 1. The handler hears every change, including the ones
        // updatePageDisplay makes.
        pageScroll.valueProperty().addListener(scrollHandler);
        forms.setDisplayPane(formsPane);
        preview.setVisible(false);
        // The preview sits hidden above the page and lets mouse events through, so it does not
        // block the page beneath it.
        preview.setMouseTransparent(true);
        preview.setStyle("-fx-background-color: white; -fx-border-color: gray");
        final StackPane center = new StackPane(pageContainer, preview);
        StackPane.setAlignment(preview, Pos.TOP_RIGHT);
        searchPanel.setVisible(false);
        searchPanel.managedProperty().bind(searchPanel.visibleProperty());
        // Inner pane: page area in the centre, scroll bar on the right. Outer pane: both toolbars
        // on top, search pane on the right, status line at the bottom.
        final BorderPane root = new BorderPane(new BorderPane(center, null, pageScroll, null, null), new VBox(toolBar.getToolBar(), navigation),
                searchPanel, status, null);
        stage.setScene(new Scene(root, 1000, 800));
        stage.setTitle("Viewer");
        stage.show();
        // A null parameters object counts as no arguments, and only the first argument is opened.
        final List<String> args = getParameters() == null ? List.of() : getParameters().getRaw();
        if (!args.isEmpty())
            open(args.get(0));
    }

    /** opens the file at page 1 */
    public void open(String file) {
        // On a PdfException only the dialog shows; the early return leaves the results, scroll
        // range, title and page as they were.
        try {
            decoder.openPdfFile(file);
            forms.openFile(decoder.getPdfPageData(), decoder.getNumberOfPages(), decoder.getFormObjects());
        } catch (PdfException e) {
            showMessageDialog(e.getMessage());
            return;
        }
        // The last document's results and highlights are dropped, so their indices and areas
        // cannot point into the new file.
        SearchPanel.resetResults(searchPanel);
        decoder.getHighlights().clear();
        // The scroll value runs from 0 to pages - 1, e.g. 12 pages give a max of 11, and max(0,
        // ...) keeps a document with no pages at 0. A visible amount and block increment of 1 make
        // a track click move one page.
        pageScroll.setMax(Math.max(0, getPageCount() - 1));
        pageScroll.setVisibleAmount(1);
        pageScroll.setBlockIncrement(1);
        toolBar.getButton(SEARCH).setEnabled(true);
        stage.setTitle(file);
        // Set directly rather than through goTo, which would skip the redraw if the previous
        // document was also on page 1.
        currentPage = 1;
        updatePageDisplay();
    }

    /** draws the current page with its forms and brings the page number and buttons up to date */
    public void updatePageDisplay() {
        decoder.decodePage(scaling, currentPage);
        final PdfPageData data = decoder.getPdfPageData();
        // A rotation of 90 or 270 turns the page on its side, so its on-screen height is the crop
        // box width: a 612 by 792 crop box rotated 90 gives 612.
        final int height = data.getRotation(currentPage) % 180 == 90 ? data.getCropBoxWidth(currentPage) : data.getCropBoxHeight(currentPage);
        // the form layer works in page space: y upwards from the bottom of the page
        formsPane.getTransforms().setAll(new Scale(scaling, scaling), Transform.affine(1, 0, 0, -1, 0, height));
        // Fields are laid out after the transform is set, so at scaling 1 a field at page y 100 on
        // a 792-high page lands at y 692.
        forms.displayPage(currentPage, FxComponentFactory::create);
        pageField.setText(String.valueOf(currentPage));
        pageCount.setText("/ " + getPageCount());
        // Keeps the scroll bar on page - 1, the range open set up.
        pageScroll.setValue(currentPage - 1);
        toolBar.updateState(this);
    }

    /**
     * Ignores pages the decoder reports as unavailable and the page already shown, so going to the
     * current page does not redraw.
     */
    void goTo(int page) {
        if (decoder.isPageAvailable(page) && page != currentPage) {
            currentPage = page;
            updatePageDisplay();
        }
    }

    @Override
    public Object executeCommand(int id, Object[] args) {
        switch (id) {
        case FIRSTPAGE:
            goTo(1);
            break;
        // Ten pages back, clamped at 1: from page 4 it goes to 1.
        case FBACKPAGE:
            goTo(Math.max(1, currentPage - 10));
            break;
        case BACKPAGE:
            goTo(currentPage - 1);
            break;
        case FORWARDPAGE:
            goTo(currentPage + 1);
            break;
        // Ten pages forward, clamped at the count: page 95 of 100 goes to 100.
        case FFORWARDPAGE:
            goTo(Math.min(getPageCount(), currentPage + 10));
            break;
        case LASTPAGE:
            goTo(getPageCount());
            break;
        // Text such as " 7 " becomes 7. For "abc" parsing fails and only the status line reports
        // it.
        case GOTO:
            try {
                goTo(Integer.parseInt(((String) args[0]).trim()));
            } catch (NumberFormatException e) {
                setStatusMessage("No page " + args[0]);
            }
            break;
        case PRINT:
            // Printing needs an open document; with no default print service, a null printer name
            // is passed.
            if (decoder.isOpen()) {
                final PrintService printer = PrintServiceLookup.lookupDefaultPrintService();
                printController.startPrint(decoder, this, null, printer == null ? null : printer.getName());
            }
            break;
        case SEARCH:
            searchPanel.setVisible(!searchPanel.isVisible());
            break;
        default:
        }
        return null;
    }

    /**
     * Every button shares this handler, and the source button's own command number picks the case,
     * with null args.
     */
    @Override
    public EventHandler<ActionEvent> getHandler() {
        return e -> executeCommand(((FxButton) e.getSource()).getID(), null);
    }

    int getPage() {
        return currentPage;
    }

    void setPage(int page) {
        currentPage = page;
    }

    float getScaling() {
        return scaling;
    }

    NavigationBar getNavigationBar() {
        return navigation;
    }

    /**
     * Runs the job at once on the JavaFX thread and queues it otherwise, so the search thread and
     * background tasks can report through the two methods below.
     */
    private static void onFxThread(Runnable job) {
        if (Platform.isFxApplicationThread())
            job.run();
        else
            Platform.runLater(job);
    }

    @Override
    public void showMessageDialog(String message) {
        onFxThread(() -> new Alert(Alert.AlertType.INFORMATION, message).show());
    }

    @Override
    public void setStatusMessage(String message) {
        onFxThread(() -> status.setText(message));
    }

    @Override
    public Decoder getDecoder() {
        return decoder;
    }

    @Override
    public Object getFrame() {
        return stage;
    }

    @Override
    public Layout getLayout() {
        return this;
    }

    @Override
    public PageView getPageView() {
        return this;
    }

    @Override
    public Resources getResources() {
        return Messages::getMessage;
    }

    @Override
    public ToolBarView getToolBar() {
        return navigation;
    }

    @Override
    public Object getScrollPane() {
        return pageContainer;
    }

    /**
     * Any policy not named above, HORIZONTAL_AS_NEEDED included, sets the horizontal bar to
     * as-needed.
     */
    @Override
    public void setScrollPolicy(ScrollPolicy policy) {
        switch (policy) {
        case VERTICAL_NEVER:
            pageContainer.setVbarPolicy(ScrollPane.ScrollBarPolicy.NEVER);
            break;
        case HORIZONTAL_NEVER:
            pageContainer.setHbarPolicy(ScrollPane.ScrollBarPolicy.NEVER);
            break;
        case VERTICAL_AS_NEEDED:
            pageContainer.setVbarPolicy(ScrollPane.ScrollBarPolicy.AS_NEEDED);
            break;
        default:
            pageContainer.setHbarPolicy(ScrollPane.ScrollBarPolicy.AS_NEEDED);
        }
    }

    /**
     * Fitting to the viewport lets the stack pane fill it, so the centre alignment shows; when
     * off, the page keeps its own size at the top left.
     */
    @Override
    public void setCentered(boolean centered) {
        page.setAlignment(centered ? Pos.CENTER : Pos.TOP_LEFT);
        pageContainer.setFitToWidth(centered);
        pageContainer.setFitToHeight(centered);
    }

    @Override
    public PrintSettingsDialog createPrintDialog(String[] printers, String defaultPrinter) {
        return new PrintMarginsDialog(printers, defaultPrinter, getPageCount());
    }

    @Override
    public ViewerActions getCommands() {
        return this;
    }

    @Override
    public PagePreview getPagePreview() {
        return this;
    }

    @Override
    public Object getDisplay() {
        return decoder;
    }

    @Override
    public void refreshPage() {
        updatePageDisplay();
    }

    @Override
    public Node getPageContainer() {
        return pageContainer;
    }

    @Override
    public int getLayoutMode() {
        return 0;
    }

    @Override
    public boolean isMultiPage() {
        return false;
    }

    @Override
    public int getPagesPerRow() {
        return 1;
    }

    @Override
    public int getCurrentPage() {
        return currentPage;
    }

    @Override
    public int getPageCount() {
        return decoder.getNumberOfPages();
    }

    @Override
    public int getViewMode() {
        return decoder.getDisplayView();
    }

    @Override
    public PdfDecoder.Display getSettings() {
        return decoder.getDisplay();
    }

    /**
     * Converts the Swing image for JavaFX and shows it at the top right over the page until
     * hidePreview.
     */
    @Override
    public void showPreview(BufferedImage image, String label) {
        previewImage.setImage(DecoderFX.toImage(image));
        previewLabel.setText(label);
        preview.setVisible(true);
    }

    @Override
    public void setPreviewPage(int page) {
        previewPage = page;
    }

    int getPreviewPage() {
        return previewPage;
    }

    @Override
    public void hidePreview() {
        preview.setVisible(false);
    }
}
