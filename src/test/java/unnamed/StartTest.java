package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest extends GameTest {
    @Test
    public void startsAtTheTitleMenuWithTheConfigRead() {
        startGame();
        assertEquals(320, screen.getWidth());
        assertEquals(240, screen.getHeight());
        assertEquals("Truyền Thuyết Tận Thế", GameState.gameTitle);
        int frame = GameScreen.frameCount;
        waitFrames(5);
        assertTrue(GameScreen.frameCount > frame);
        assertNotNull(ResourceManager.titleImage);
        assertNotNull(ResourceManager.menuImage);
        assertNotNull(fontcus.glyphBits);
    }
}
