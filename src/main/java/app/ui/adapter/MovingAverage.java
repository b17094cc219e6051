package app.ui.adapter;

/**
 * 根据移动平均算法
 **/
public class MovingAverage {
    private int count;
    private int average;
    private int sum;
    private int[] window;
    private int index;

    public MovingAverage(int size) {
        this.window = new int[size];
        this.average = 0;
        this.index = 0;
        this.count = 0;
    }

    public int getAverage() {
        return average;
    }

    /**
     * The first value fills the whole window, so the average starts at that value instead of
     * climbing from zero. The window's sum is kept and divided afresh each step, so with size 4 and
     * window 10, 10, 10, 10, adding 13 four times gives 10, 11, 12 and then 13.
     */
    public void add(int number) {
        if (count++ == 0)
            fill(number);

        int leftover = window[index];
        sum += number - leftover;
        average = sum / window.length;
        window[index] = number;
        index = nextIndex(index);
    }

    private void fill(int number) {
        for (int i = 0; i < window.length; i++)
            window[i] = number;
        average = number;
        sum = number * window.length;
    }

    private int nextIndex(int index) {
        return ((index + 1) >= window.length) ? 0 : index + 1;
    }
}
