/*
 * Interactive parts of algorithms and sections: a click on an element with
 * data-fendalor-toggle="X" shows or hides the element with id X (a branch of the algorithm or a
 * folded block); the pop-ups of data-fendalor-modaltarget are wired by the page itself.
 */
$(function () {
    $('[data-fendalor-toggle]').on('click', function (ev) {
        ev.preventDefault();
        $('#' + $(this).attr('data-fendalor-toggle')).toggleClass('oculto');
    });
});
